package com.example.skynet_tools

import android.os.Looper
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import routeros.RouterStub

/** Starts the router stand-in from the sample seed for each test and resets the app's sessions. */
abstract class RouterTest {
    lateinit var router: RouterStub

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
}
