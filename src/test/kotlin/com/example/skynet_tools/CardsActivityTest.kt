/*
 * Robolectric tests of CardsActivity run against the router that RouterTest provides. They cover
 * the profile spinner; filtering by profile, status, search text and picked date; the row buttons
 * and switch that change users on the router; PDF export and sharing; and the menu button that
 * opens ActiveUsersActivity. The helpers read what the list shows through the
 * HotspotUsersAdapter's current list and through the total label. Each check waits with waitFor
 * until the expected state appears, rather than asserting at once.
 */
package com.example.skynet_tools

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CardsActivityTest : RouterTest() {

    /**
     * Reads the adapter's current data list rather than the laid-out child views.
     */
    private fun CardsActivity.shown() =
        (findViewById<RecyclerView>(R.id.recyclerHotspotUsers).adapter as HotspotUsersAdapter).getCurrentList()

    /**
     * Returns a set, so these checks ignore row order.
     */
    private fun CardsActivity.names() = shown().map { it["name"] }.toSet()

    private fun CardsActivity.total() = findViewById<TextView>(R.id.tvTotalUsers).text.toString()

    /**
     * Waits until the three seeded cards are counted and the spinner holds all five entries, so
     * each test starts from a fully loaded screen.
     */
    private fun cards(): CardsActivity {
        login()
        val activity = open(CardsActivity::class.java)
        waitFor { activity.total() == "عدد الكروت: 3" && activity.findViewById<Spinner>(R.id.spinnerProfiles).count == 5 }
        return activity
    }

    /**
     * Changing the selection fires the activity's spinner listener. Position 0 is all cards, 1 and
     * 2 are the two fixed status entries, and 3 onward are the router's profiles, as the first
     * test shows.
     */
    private fun CardsActivity.pick(position: Int) = findViewById<Spinner>(R.id.spinnerProfiles).setSelection(position)

    private fun CardsActivity.search(text: String) = findViewById<EditText>(R.id.etSearchUser).setText(text)

    @Test
    fun listFiltersByProfileSearchAndDate() {
        val activity = cards()
        val spinner = activity.findViewById<Spinner>(R.id.spinnerProfiles)
        // The three fixed entries come first, followed by the two profiles.
        assertEquals(listOf("جميع الكروت والباقات", "قيد الاستخدام", "الكروت المعطلة", "1-hour", "1-day"),
            (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        assertEquals(setOf("482913675", "573920184", "691827364"), activity.names())

        // Position 1 keeps one card and position 2 a different one, and the total label follows
        // each. Position 3, the 1-hour profile, keeps two cards and a total of 2.
        activity.pick(1)
        waitFor { activity.names() == setOf("573920184") && activity.total() == "عدد الكروت: 1" }
        activity.pick(2)
        waitFor { activity.names() == setOf("691827364") }
        activity.pick(3)
        waitFor { activity.names() == setOf("482913675", "691827364") && activity.total() == "عدد الكروت: 2" }
        // Search is applied on top of the profile filter, so the filter is first reset to all. A
        // search text that appears in a card's date comment finds that card.
        activity.pick(0)
        activity.search("12/18")
        waitFor { activity.names() == setOf("573920184") }
        activity.search("zzz")
        // When nothing matches, the list is empty and the total reads 0, not the previous count.
        waitFor { activity.shown().isEmpty() && activity.total() == "عدد الكروت: 0" }
        activity.search("")

        // The picker's month index is zero-based, as in DatePicker. The positive button filters to
        // the one card whose comment holds that date, and the neutral button clears the date
        // filter, bringing back all three cards.
        activity.findViewById<ImageButton>(R.id.btnCalendar).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(2026, 11, 17)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { activity.names() == setOf("482913675") }
        activity.findViewById<ImageButton>(R.id.btnCalendar).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        waitFor { activity.names().size == 3 }
    }

    @Test
    fun filterRules() {
        // This activity is only created, with no login, so the hand-set cache below is the data
        // the filter works on.
        val activity = Robolectric.buildActivity(CardsActivity::class.java).create().get()
        // The rows cover the filter's cases: a name starting with default, uptime as a clock
        // value, as 0s or absent, a disabled flag, and a comment to match a text search.
        activity.allUsersCache = listOf(
            mapOf("name" to "default-trial", "uptime" to "5m"),
            mapOf("name" to "new-clock", "uptime" to "00:00:00", "profile" to "p1"),
            mapOf("name" to "new-zero", "uptime" to "0s", "profile" to "p2"),
            mapOf("name" to "no-uptime", "profile" to "p1"),
            mapOf("name" to "Used", "uptime" to "5m", "disabled" to "true", "profile" to "p1"),
            mapOf("name" to "live", "uptime" to "5m", "disabled" to "false", "comment" to "ABC note", "profile" to "p2")
        )
        // Calls the filter directly, lets waitFor return once, then reads the names in list order,
        // so these checks also fix the row order.
        fun filter(profile: String, query: String = ""): List<String?> {
            activity.filterUsersByProfileAndSearch(profile, query)
            waitFor { true }
            return activity.shown().map { it["name"] }
        }
        // default-trial is dropped under every filter, even when searched for by its full name
        // with profile default.
        assertEquals(listOf("new-clock", "new-zero", "no-uptime", "Used", "live"), filter("جميع الكروت والباقات"))
        // Only live has non-zero uptime and is not disabled. Used also has uptime but is disabled,
        // so it appears under the third entry instead. Rows with zero or missing uptime appear
        // under neither status entry.
        assertEquals(listOf("live"), filter("قيد الاستخدام"))
        assertEquals(listOf("Used"), filter("الكروت المعطلة"))
        // Profile p1 keeps new-clock, no-uptime and Used. Search ignores case, so uSED matches
        // Used, and it also looks in the comment, so abc matches live's ABC note.
        assertEquals(listOf("new-clock", "no-uptime", "Used"), filter("p1"))
        assertEquals(listOf("Used"), filter("p1", "uSED"))
        assertEquals(listOf("live"), filter("جميع الكروت والباقات", "abc"))
        assertEquals(emptyList<String>(), filter("default", "default-trial"))

        // A picked date matches whole, in either form, and not as the tail of another date.
        activity.allUsersCache = listOf(
            mapOf("name" to "dec3", "comment" to "12/03/26"), mapOf("name" to "feb3", "comment" to "2/03/26"),
            mapOf("name" to "jan5", "comment" to "01/05/26")
        )
        fun pickDate(month: Int, day: Int) {
            activity.findViewById<ImageButton>(R.id.btnCalendar).performClick()
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            picker.updateDate(2026, month, day)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // pickDate(1, 3) must find feb3 but not dec3, whose comment ends with feb3's whole
        // comment. pickDate(0, 5) finds jan5, whose comment uses the zero-padded form.
        pickDate(1, 3)
        assertEquals(listOf("feb3"), filter("جميع الكروت والباقات"))
        pickDate(0, 5)
        assertEquals(listOf("jan5"), filter("جميع الكروت والباقات"))
    }

    /**
     * Each row control must change the router's user record and the shown row together. The test
     * covers disable, enable, the MAC reset button and the switch in both directions, then delete,
     * which removes the user from both the router and the list.
     */
    @Test
    fun rowActionsChangeTheUserOnTheRouter() {
        val activity = cards()
        activity.search("482913675")
        val list = activity.findViewById<RecyclerView>(R.id.recyclerHotspotUsers)
        fun row() = list.getChildAt(0)
        fun onRouter() = synchronized(router) { router.table("/ip/hotspot/user").firstOrNull { it["name"] == "482913675" } }
        fun shown(key: String) = activity.shown().firstOrNull()?.get(key)
        waitFor { list.childCount == 1 && activity.shown().size == 1 }

        row().findViewById<Button>(R.id.btnDisable).performClick()
        waitFor { onRouter()!!["disabled"] == "true" && shown("disabled") == "true" }
        // The switch is read from the row view after a new bind, so it is checked in its own wait,
        // apart from the data.
        waitFor { list.childCount == 1 && !row().findViewById<Switch>(R.id.switchEnable).isChecked }
        row().findViewById<Button>(R.id.btnEnable).performClick()
        waitFor { onRouter()!!["disabled"] == "false" && shown("disabled") == "false" }
        row().findViewById<Button>(R.id.btnMacDefault).performClick()
        // btnMacDefault writes the mac-address value asserted here to both the router's record and
        // the shown row.
        waitFor { onRouter()!!["mac-address"] == "00:00:00:00:00:00" && shown("mac-address") == "00:00:00:00:00:00" }
        waitFor { list.childCount == 1 && row().findViewById<Switch>(R.id.switchEnable).isChecked }
        row().findViewById<Switch>(R.id.switchEnable).isChecked = false
        waitFor { onRouter()!!["disabled"] == "true" && shown("disabled") == "true" }
        waitFor { list.childCount == 1 && !row().findViewById<Switch>(R.id.switchEnable).isChecked }
        row().findViewById<Switch>(R.id.switchEnable).isChecked = true
        waitFor { onRouter()!!["disabled"] == "false" }
        waitFor { list.childCount == 1 && shown("disabled") == "false" }
        row().findViewById<Button>(R.id.btnDelete).performClick()
        waitFor { onRouter() == null && activity.shown().isEmpty() }
    }

    /**
     * The activity is paused once the single row is shown. From then on, the checks rely on the
     * switch's own handler to update the row data.
     */
    @Test
    fun rowsShowWhatTheRouterDidBeforeThePollSeesIt() {
        login()
        val controller = build(CardsActivity::class.java)
        val activity = controller.get()
        // With no item animator, a rebind replaces the row at once, so getChildAt(0) is always the
        // current row.
        val list = activity.findViewById<RecyclerView>(R.id.recyclerHotspotUsers).apply { itemAnimator = null }
        activity.search("482913675")
        waitFor { list.childCount == 1 && activity.shown().size == 1 }
        controller.pause()
        fun switch() = list.getChildAt(0).findViewById<Switch>(R.id.switchEnable)

        // Without a connection the switch goes back.
        val connection = RouterSession.apiConnection
        // With the connection cleared, turning the switch off must undo itself. The connection is
        // then restored for the rest of the test.
        RouterSession.apiConnection = null
        switch().isChecked = false
        waitFor { switch().isChecked }
        RouterSession.apiConnection = connection

        // A change the router made stays when the row is bound again.
        switch().isChecked = false
        waitFor { activity.shown().single()["disabled"] == "true" }
        // Forcing a rebind shows that the adapter's data now holds the disabled state, not just
        // the switch view.
        list.adapter!!.notifyItemChanged(0)
        waitFor { !switch().isChecked }

        list.getChildAt(0).findViewById<Button>(R.id.btnDelete).performClick()
        waitFor { activity.shown().isEmpty() && list.childCount == 0 }
    }

    /**
     * Exports with the 1-hour filter set. The PDF text must hold the brand and the two shown cards
     * but not the hidden one, the file goes to Download, and a chooser wrapping a PDF send intent
     * is started. With an empty list, export only shows a toast and starts nothing.
     */
    @Test
    fun pdfHoldsTheShownCardsAndIsShared() {
        val activity = cards()
        activity.pick(3)
        waitFor { activity.names() == setOf("482913675", "691827364") }
        // capturePdf is called before the button is clicked, and its result is read afterwards
        // with pdfPages.
        val pdf = capturePdf(activity)
        activity.findViewById<Button>(R.id.btnExportPdf).performClick()
        val text = pdfPages(pdf).joinToString()
        assertTrue(text.contains("SKYNET"))
        assertTrue(text.contains("482913675") && text.contains("691827364"))
        assertFalse(text.contains("573920184"))
        val inserted = shadowOf(activity.contentResolver).insertStatements.single().contentValues
        assertEquals("Download", inserted.getAsString("relative_path"))
        // The file name joins the filtered profile, here 1-hour, with today's date in M_dd_yy
        // form, so the month has no leading zero.
        assertEquals("1-hour_${java.text.SimpleDateFormat("M_dd_yy").format(java.util.Date())}.pdf", inserted.getAsString("_display_name"))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", send.type)

        activity.search("zzz")
        waitFor { activity.shown().isEmpty() }
        activity.findViewById<Button>(R.id.btnExportPdf).performClick()
        assertEquals("لا توجد كروت معروضة لإنشاء PDF", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /**
     * The menu button starts ActiveUsersActivity and finishes the card screen. That screen then
     * lists the seed's one active session with its count, address and user.
     */
    @Test
    fun menuButtonOpensTheActiveUsers() {
        val activity = cards()
        activity.findViewById<ImageButton>(R.id.button).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ActiveUsersActivity::class.java.name, next.component!!.className)
        assertTrue(activity.isFinishing)

        val active = open(ActiveUsersActivity::class.java, next)
        val list = active.findViewById<RecyclerView>(R.id.recyclerActiveUsers)
        waitFor { list.childCount == 1 }
        assertEquals("المستخدمون النشطون: 1", active.findViewById<TextView>(R.id.tvActiveUsersPage).text.toString())
        assertEquals("10.5.50.20", list.getChildAt(0).findViewById<TextView>(R.id.tvIP).text.toString())
        assertEquals("573920184", list.getChildAt(0).findViewById<TextView>(R.id.tvIdentity).text.toString())
    }
}
