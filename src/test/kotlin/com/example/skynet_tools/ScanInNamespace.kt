package com.example.skynet_tools

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.nio.file.Path
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import routeros.RouterStub

/**
 * The router scan. It reaches the whole /24 of the machine's first private address, so it runs
 * only inside the network namespace that build/scan-test.sh makes (10.77.0.1 and 10.77.0.2 on a
 * veth pair), never in the main test run.
 */
@RunWith(RobolectricTestRunner::class)
class ScanInNamespace : RouterTest() {

    @Test
    fun scanListsTheRouterAndATapFillsTheAddress() {
        RouterStub.start("10.77.0.2", 8728, Path.of("stubs/router/sample-router.txt")).use {
            val activity = open(MainActivity::class.java)
            activity.findViewById<Button>(R.id.btnScanRouters).performClick()
            val list = activity.findViewById<RecyclerView>(R.id.recyclerRouters)
            waitFor(60000) { list.childCount == 1 }
            val row = list.getChildAt(0)
            assertEquals("10.77.0.2", row.findViewById<TextView>(R.id.tvIP).text.toString())
            assertEquals("Skynet-Router", row.findViewById<TextView>(R.id.tvIdentity).text.toString())
            row.performClick()
            assertEquals("10.77.0.2", activity.findViewById<EditText>(R.id.etIPAddress).text.toString())
        }
    }

    @Test
    fun scanWithNoRouterSaysNoneFound() {
        val activity = open(MainActivity::class.java)
        activity.findViewById<Button>(R.id.btnScanRouters).performClick()
        waitFor(60000) { ShadowToast.getTextOfLatestToast() == "لم يتم العثور على أي راوتر" }
    }
}
