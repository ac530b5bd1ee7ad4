/*
 * Checks the dashboard screen. It shows the router's name, uptime, version, storage, traffic
 * rates, hotspot user count, temperature and interface grid, and keeps refreshing them while
 * resumed. dashboard() starts it with the ROUTER_IP and ROUTER_PORT extras through build, so
 * RouterTest tears the controller down after each test. Router values are changed inside
 * synchronized(router), and waitFor idles the main looper until the screen shows them. The private
 * formatUptime is reached by reflection. Exit is tested through a security manager that turns
 * System.exit into an exception carrying the status.
 */
package com.example.skynet_tools

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.security.Permission
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RouterInfoActivityTest : RouterTest() {

    private fun dashboard(): ActivityController<RouterInfoActivity> {
        // These are the extras the login screen passes. tvRouterIP shows them joined as host:port.
        val intent = Intent().putExtra("ROUTER_IP", "127.0.0.1").putExtra("ROUTER_PORT", router.port)
        return build(RouterInfoActivity::class.java, intent)
    }

    private fun RouterInfoActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun dashboardShowsTheRouterAndItsLoopsFollowPauseAndResume() {
        login()
        val controller = dashboard()
        val activity = controller.get()
        // Storage fills from the first load and Download from a rate reading, so the wait needs
        // both before checking.
        waitFor { activity.text(R.id.tvStorage) == "25%" && activity.text(R.id.tvDownload).isNotEmpty() }
        assertEquals("Skynet-Router", activity.text(R.id.tvRouterName))
        // Uptime is given in weeks, days, hours and minutes. Seconds are dropped, as the
        // formatUptime cases below show.
        assertEquals("1 أسبوع 2 يوم 3 ساعة 4 دقيقة", activity.text(R.id.tvUptime))
        assertEquals("7.14.3", activity.text(R.id.tvVersion))
        assertEquals("127.0.0.1:${router.port}", activity.text(R.id.tvRouterIP))
        // formatBits gives two decimals for Mbps and one for kbps. 1.50 Mbps corresponds to
        // 1572864 bits/s and 512.0 kbps to 524288 bits/s.
        assertEquals("1.50 Mbps", activity.text(R.id.tvDownload))
        assertEquals("512.0 kbps", activity.text(R.id.tvUpload))
        assertEquals("1", activity.text(R.id.tvHotspotUsers))
        assertEquals("47", activity.text(R.id.tvTemperature))

        val grid = activity.findViewById<RecyclerView>(R.id.recyclerInterfaces)
        // Row 0 has the ethernet icon and a green dot. Row 1 is wlan1, with the wifi icon and a
        // red dot.
        waitFor { grid.childCount == 2 }
        val wlan = grid.getChildAt(1)
        assertEquals("wlan1", wlan.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals(R.drawable.ic_wifi, shadowOf(wlan.findViewById<ImageView>(R.id.ivIcon).drawable).createdFromResId)
        assertEquals(R.drawable.ic_ethernet, shadowOf(grid.getChildAt(0).findViewById<ImageView>(R.id.ivIcon).drawable).createdFromResId)
        assertEquals(Color.RED, (wlan.findViewById<android.view.View>(R.id.statusIndicator).background as ColorDrawable).color)
        assertEquals(Color.GREEN, (grid.getChildAt(0).findViewById<android.view.View>(R.id.statusIndicator).background as ColorDrawable).color)
        // Tapping a row makes it the monitored interface, so the rates below come from wlan1.
        wlan.performClick()
        assertEquals("واجهة مراقبة: wlan1", ShadowToast.getTextOfLatestToast())
        // The rates follow the tap while the screen stays in front.
        waitFor { activity.text(R.id.tvDownload) == "2.0 kbps" }
        // Values under 1024 stay in plain bps without decimals.
        assertEquals("512 bps", activity.text(R.id.tvUpload))

        // Once paused, the loops must not show the new temperature or wlan1's rx of 4096 bits/s.
        controller.pause()
        synchronized(router) {
            router.table("/system/health")[0]["value"] = "52"
            router.table("/interface")[1]["rx-bits-per-second"] = "4096"
        }
        // Sleeping and then idling the looper once through waitFor { true } gives any loop still
        // running the chance to post an update before the check.
        Thread.sleep(1500)
        waitFor { true }
        assertEquals("2.0 kbps", activity.text(R.id.tvDownload))
        controller.resume()
        // After resume, the 4096 bits/s shows as 4.0 kbps and the temperature as 52.
        waitFor { activity.text(R.id.tvDownload) == "4.0 kbps" && activity.text(R.id.tvTemperature) == "52" }
    }

    @Test
    fun aPauseDuringTheFirstLoadLoadsItAgainOnResume() {
        login()
        // The router answers nothing until the screen is paused.
        val controller = synchronized(router) { dashboard().also { it.pause() } }
        // The first load was cut off by the pause, so resume must start it again.
        controller.resume()
        val activity = controller.get()
        waitFor { activity.text(R.id.tvRouterName) == "Skynet-Router" && activity.text(R.id.tvStorage) == "25%" }
        // The progress bar is hidden once the reloaded data is in.
        assertEquals(android.view.View.GONE, activity.findViewById<android.view.View>(R.id.progressBar).visibility)
        // A command still in flight ends before the session closes.
        controller.pause()
        kotlinx.coroutines.runBlocking { RouterSession.safeExecute("/system/identity/print") }
    }

    @Test
    fun withoutAConnectionTheMessageShows() {
        // With no login there is no connection: only a toast appears, and Download stays empty.
        val controller = dashboard()
        waitFor { ShadowToast.getTextOfLatestToast() == "لا يوجد اتصال بالراوتر" }
        assertEquals("", controller.get().text(R.id.tvDownload))
    }

    /**
     * Thrown from checkExit, so System.exit unwinds to the test with its status instead of ending
     * the JVM.
     */
    class ExitCalled(val status: Int) : SecurityException()

    @Test
    fun exitAsksThenClosesTheSessionAndEndsTheApp() {
        login()
        val controller = dashboard()
        val activity = controller.get()
        waitFor { activity.findViewById<TextView>(R.id.tvStorage).text.isNotEmpty() }
        // The loops stop first, so no command is left waiting on the connection that exit closes.
        controller.pause()
        Thread.sleep(500)
        activity.findViewById<Button>(R.id.btnDisconnect).performClick()
        var dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("تأكيد الخروج", (shadowOf(dialog).customTitleView as TextView).text.toString())
        assertEquals("هل تريد الخروج من التطبيق؟", (shadowOf(dialog).view as TextView).text.toString())
        /**
         * The negative button only closes the dialog. The test then opens it again to take the
         * positive path.
         */
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor { !dialog.isShowing }

        activity.findViewById<Button>(R.id.btnDisconnect).performClick()
        dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        /**
         * The empty checkPermission lets every other check pass, so only exit is intercepted.
         */
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw ExitCalled(status)
        })
        val exit = try {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // Idling the looper runs whatever the positive click posted, up to the exit call.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            null
        } catch (e: ExitCalled) {
            e
        } finally {
            // The manager is removed in every case, whether or not exit was reached.
            System.setSecurityManager(null)
        }
        /**
         * exit!! fails here if System.exit was never called. The status must be 0.
         */
        assertEquals(0, exit!!.status)
        assertTrue(activity.isFinishing)
        /**
         * The connection is cleared after exit, not at once, so the test waits for it.
         */
        waitFor { RouterSession.apiConnection == null }
    }

    @Test
    fun buttonsOpenTheOtherScreens() {
        // No login is needed here, because these buttons only start activities.
        val activity = dashboard().get()
        val targets = mapOf(
            R.id.btnFollowCards to CardsActivity::class.java, R.id.btnReports to ReportsActivity::class.java,
            R.id.btnInstantCard to InstantCardActivity::class.java, R.id.btnManageCards to ManageCardsActivity::class.java,
            R.id.btnSupport3 to SettingsActivity::class.java
        )
        for ((button, screen) in targets) {
            activity.findViewById<Button>(button).performClick()
            // Each nextStartedActivity call takes its intent off the queue, so each loop step sees
            // only its own button's intent.
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        activity.findViewById<Button>(R.id.btnSupport).performClick()
        val support = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, support.action)
        assertEquals("https://wa.me/10000000000", support.dataString)
        // Nothing is left queued, since every intent was consumed above.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun formatUptimeAndFormatBitsAtTheirBranches() {
        val activity = dashboard().get()
        val formatUptime = RouterInfoActivity::class.java.getDeclaredMethod("formatUptime", String::class.java)
        formatUptime.isAccessible = true
        // In 2d5m30s, days and minutes are kept and seconds dropped. Seconds alone, or an
        // unparsable "-", give 0 minutes.
        assertEquals("2 يوم 5 دقيقة", formatUptime.invoke(activity, "2d5m30s"))
        assertEquals("3 ساعة", formatUptime.invoke(activity, "3h"))
        assertEquals("0 دقيقة", formatUptime.invoke(activity, "45s"))
        assertEquals("0 دقيقة", formatUptime.invoke(activity, "-"))
        // Below 1024 the value stays in bps. From 1024 it is kbps with one decimal, and 1047552 =
        // 1023 × 1024 is the largest kbps case here. From 1048576 = 1024 × 1024 it is Mbps with
        // two decimals.
        assertEquals("512 bps", activity.formatBits(512))
        assertEquals("1.0 kbps", activity.formatBits(1024))
        assertEquals("1023.0 kbps", activity.formatBits(1047552))
        assertEquals("1.00 Mbps", activity.formatBits(1048576))
    }
}
