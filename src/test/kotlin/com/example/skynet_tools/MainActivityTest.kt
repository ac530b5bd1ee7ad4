/*
 * Drives the login screen under Robolectric against the router that RouterTest starts. Each test
 * types into the fields and clicks Connect, then checks the started activity and its extras, the
 * saved preferences, and RouterSession. The connect helper builds a fresh activity for each
 * attempt, so each attempt sees the preferences left by the one before. Connecting happens off the
 * main thread, so every check after a click goes through waitFor, which idles the main looper
 * until the intent or toast appears.
 */
package com.example.skynet_tools

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : RouterTest() {

    /**
     * This is the preference file that the activity fills the form from at start, as the first
     * test shows. Its keys are IP, USER and PASS, and the tests seed and read them directly.
     */
    private fun prefs() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("RouterPrefs", Context.MODE_PRIVATE)

    /**
     * The user field defaults to empty. With an empty user, the dashboard intent still carries
     * USERNAME api-user, as checked below.
     */
    private fun connect(address: String, password: String, remember: Boolean, user: String = ""): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etIPAddress).setText(address)
        activity.findViewById<EditText>(R.id.etUsername).setText(user)
        activity.findViewById<EditText>(R.id.etPassword).setText(password)
        activity.findViewById<CheckBox>(R.id.chkRemember).isChecked = remember
        activity.findViewById<Button>(R.id.btnConnect).performClick()
        return activity
    }

    @Test
    fun startFillsTheSavedLogin() {
        prefs().edit().putString("IP", "10.0.0.1:8729").putString("USER", "api-user").putString("PASS", "pw").commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("10.0.0.1:8729", activity.findViewById<EditText>(R.id.etIPAddress).text.toString())
        assertEquals("api-user", activity.findViewById<EditText>(R.id.etUsername).text.toString())
        assertEquals("pw", activity.findViewById<EditText>(R.id.etPassword).text.toString())
        // A saved login also shows as the Remember box being checked.
        assertTrue(activity.findViewById<CheckBox>(R.id.chkRemember).isChecked)
    }

    @Test
    fun connectOpensTheDashboardAndRemembersTheLogin() {
        val address = "127.0.0.1:${router.port}"
        val activity = connect(address, "secret", remember = true)
        var next: Intent? = null
        // nextStartedActivity removes the intent from the queue, so it is captured into next
        // inside the condition and not read a second time after waitFor.
        waitFor { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(RouterInfoActivity::class.java.name, next!!.component!!.className)
        assertEquals("127.0.0.1", next!!.getStringExtra("ROUTER_IP"))
        assertEquals(router.port, next!!.getIntExtra("ROUTER_PORT", 0))
        assertEquals("api-user", next!!.getStringExtra("USERNAME"))
        assertEquals("secret", next!!.getStringExtra("PASSWORD"))
        assertEquals(address, prefs().getString("IP", null))
        assertEquals("secret", prefs().getString("PASS", null))
        // A successful login leaves a connected apiConnection in RouterSession.
        assertTrue(RouterSession.apiConnection!!.isConnected)

        // Connecting again with Remember unchecked clears the IP saved by the previous attempt.
        val again = connect(address, "secret", remember = false)
        waitFor { shadowOf(again).nextStartedActivity != null }
        assertNull(prefs().getString("IP", null))

        // The entered username logs in.
        val admin = connect(address, "", remember = false, user = "admin")
        waitFor { shadowOf(admin).nextStartedActivity?.also { next = it } != null }
        assertEquals("admin", next!!.getStringExtra("USERNAME"))
    }

    @Test
    fun emptyAddressOrWrongPasswordOnlyToast() {
        // An empty address is rejected before any connection is tried. It only raises a toast and
        // starts no activity.
        val empty = connect("", "secret", remember = true)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("ادخل عنوان الراوتر (IP أو Host)", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(empty).nextStartedActivity)

        val wrong = connect("127.0.0.1:${router.port}", "nope", remember = true)
        // Only the start of the failure toast is fixed, so it is matched by prefix.
        waitFor { ShadowToast.getTextOfLatestToast().startsWith("❌ فشل الاتصال") }
        assertNull(shadowOf(wrong).nextStartedActivity)
        // A failed login leaves RouterSession with no connection.
        assertNull(RouterSession.apiConnection)
    }

    @Test
    fun supportOpensTheWhatsAppLink() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.btnSupport).performClick()
        // The support button starts its view intent right in the click, so no waitFor is needed
        // here.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://wa.me/15550100000", intent.dataString)
    }
}
