package com.example.skynet_tools

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.parser.PdfTextExtractor
import java.io.ByteArrayOutputStream
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import routeros.RouterStub

/** Starts the router stand-in from the sample seed for each test and resets the app's sessions. */
abstract class RouterTest {
    lateinit var router: RouterStub
    private val controllers = mutableListOf<ActivityController<*>>()

    /** Builds and shows a screen; it is destroyed after the test, so its loops stop. */
    fun <T : Activity> open(screen: Class<T>, intent: Intent? = null): T = build(screen, intent).get()

    fun <T : Activity> build(screen: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(screen, intent).setup().also { controllers += it }

    @Before
    fun startRouter() {
        router = RouterStub.start("127.0.0.1", 0, Path.of("stubs/router/sample-router.txt"))
        RouterSession.apiConnection = null
        RouterSession.isConnected.set(false)
        RouterSession.routerName = ""
        ProfilesManager.clearCache()
    }

    @After
    fun stopRouter() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        runCatching { RouterSession.apiConnection?.close() }
        router.close()
    }

    fun login() = runBlocking { RouterSession.connect("127.0.0.1", router.port, "api-user", "secret") }

    /** Runs the main looper until the condition holds. */
    fun waitFor(timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("condition not met in $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    /** Catches the PDF that the activity writes to its first MediaStore insert. */
    fun capturePdf(activity: Activity) = ByteArrayOutputStream().also {
        shadowOf(activity.contentResolver).registerOutputStream(Uri.parse("content://media/external/file/1"), it)
    }

    fun pdfPages(pdf: ByteArrayOutputStream): List<String> {
        val reader = PdfReader(pdf.toByteArray())
        return (1..reader.numberOfPages).map { PdfTextExtractor.getTextFromPage(reader, it) }
    }
}
