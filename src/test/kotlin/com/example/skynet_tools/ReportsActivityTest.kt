/*
 * Checks the reports screen. It counts the router's /system/script entries whose comment is
 * skynet, per package, and shows a row per package, a pie chart and a title with the total. A
 * script's name holds fields joined by -|-, starting with the day and ending with the package, as
 * in the entry added below. Tests edit the router's script table inside synchronized(router), then
 * press Refresh or open a new screen and wait on the title, since fetching runs off the main
 * thread.
 */
package com.example.skynet_tools

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.github.mikephil.charting.charts.PieChart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReportsActivityTest : RouterTest() {

    private fun ReportsActivity.title() = findViewById<TextView>(R.id.tvReportsTitle).text.toString()

    private fun ReportsActivity.loading() = findViewById<View>(R.id.progressBar).visibility == View.VISIBLE

    /**
     * Each child of reportContainer is a LinearLayout whose first child is the text line for one
     * package.
     */
    private fun ReportsActivity.cards(): List<String> {
        val container = findViewById<LinearLayout>(R.id.reportContainer)
        return (0 until container.childCount).map { ((container.getChildAt(it) as LinearLayout).getChildAt(0) as TextView).text.toString() }
    }

    /**
     * DatePickerDialog months count from zero, so 11 is December. The year is fixed to match the
     * sample scripts, and the wait for the dialog to close lets the button text update.
     */
    private fun ReportsActivity.pickDate(button: Int, month: Int, day: Int) {
        findViewById<Button>(button).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(2026, month, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { !picker.isShowing }
    }

    @Test
    fun reportCountsSkynetScriptsPerPackage() {
        login()
        val activity = open(ReportsActivity::class.java)
        waitFor { activity.title() == "نتائج التحليل (6 كرت تم استخدامه)" }
        assertEquals(listOf("\u200e3 كرت من الباقة: \u200e1-hour", "\u200e2 كرت من الباقة: \u200e1-day", "\u200e1 كرت من الباقة: \u200e1-week"), activity.cards())
        val chart = activity.findViewById<PieChart>(R.id.pieChart)
        assertEquals(listOf("1-hour" to 3f, "1-day" to 2f, "1-week" to 1f), chart.data.dataSet.entries.map { it.label to it.value })
        // The slices are percentages of 6 uses, rounded to whole numbers: 3/6 = 50%, 2/6 ≈ 33% and
        // 1/6 ≈ 17%.
        assertEquals(listOf("50%", "33%", "17%"), chart.formattedValues)
        assertEquals(false, chart.description.isEnabled)

        // Refresh fetches a sale made since the report was shown.
        synchronized(router) { router.table("/system/script") += mutableMapOf(".id" to "*F0", "name" to "Dec/16/2026-|-09:00:00-|-567890123-|-500-|-10.5.50.27-|-AA:BB:CC:DD:EE:08-|-1h-|-1-hour", "comment" to "skynet") }
        activity.findViewById<Button>(R.id.btnRefresh).performClick()
        waitFor { activity.title() == "نتائج التحليل (7 كرت تم استخدامه)" }
    }

    @Test
    fun dateRangeKeepsItsEndDays() {
        login()
        val activity = open(ReportsActivity::class.java)
        waitFor { activity.cards().size == 3 }
        // Both end days are included: a range over two days yields two sales, one per package.
        activity.pickDate(R.id.btnFromDate, 11, 12)
        activity.pickDate(R.id.btnToDate, 11, 13)
        assertEquals("من: Dec/12/2026", activity.findViewById<Button>(R.id.btnFromDate).text.toString())
        activity.findViewById<Button>(R.id.btnRefresh).performClick()
        waitFor { activity.title() == "نتائج التحليل بين Dec/12/2026 و Dec/13/2026 (2 كرت تم استخدامه)" }
        assertEquals(listOf("\u200e1 كرت من الباقة: \u200e1-hour", "\u200e1 كرت من الباقة: \u200e1-day"), activity.cards())
        // A range with no sales leaves the list empty and sets the no-results title.
        activity.pickDate(R.id.btnFromDate, 11, 20)
        activity.pickDate(R.id.btnToDate, 11, 21)
        activity.findViewById<Button>(R.id.btnRefresh).performClick()
        waitFor { activity.title() == "لا توجد نتائج في هذا النطاق الزمني!" && activity.cards().isEmpty() }
        // Clearing the filter brings back the full report and the button's hint text.
        activity.findViewById<Button>(R.id.btnClearFilter).performClick()
        waitFor { activity.cards().size == 3 }
        assertEquals("من تاريخ", activity.findViewById<Button>(R.id.btnFromDate).text.toString())
    }

    @Test
    fun messagesForNoConnectionNoScriptsAndNoMarker() {
        // With no login there is no connection, so only a toast shows and the progress bar is
        // hidden.
        val offline = open(ReportsActivity::class.java)
        waitFor { ShadowToast.getTextOfLatestToast() == "غير متصل بالراوتر!" && !offline.loading() }

        login()
        val scripts = synchronized(router) { router.table("/system/script") }
        // The scripts are copied before the same list is cleared, so some of them can be put back
        // later.
        val saved = synchronized(router) { scripts.toList().also { scripts.clear() } }
        val empty = open(ReportsActivity::class.java)
        // An empty script table gives this title, not the no-marker one below.
        waitFor { empty.title() == "الراوتر مشغول !" && !empty.loading() }

        // Only the backup scripts return, so scripts exist but none has the skynet comment.
        synchronized(router) { scripts += saved.filter { it["comment"] == "backup" } }
        val unmarked = open(ReportsActivity::class.java)
        waitFor { unmarked.title() == "لا توجد كروت تحتوي على skynet في التعليق!" && !unmarked.loading() }
    }
}
