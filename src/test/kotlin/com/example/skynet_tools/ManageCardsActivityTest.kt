/*
 * Checks the card screen end to end. A profile is picked in the spinner and a count entered, then
 * Generate makes unique card numbers and Export adds them to the router's /ip/hotspot/user table
 * and shares a PDF. screen() logs in first and waits until the spinner holds its hint plus the
 * router's two profiles, so every test starts with profiles loaded. The generated cards are read
 * from the activity's private generatedCards list by reflection. The router's tables are read
 * inside synchronized(router), as all these tests do.
 */
package com.example.skynet_tools

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ManageCardsActivityTest : RouterTest() {

    /**
     * Cards carry their creation day as comment in this form. The month is unpadded, the day has
     * two digits and the year two. Locale.ENGLISH keeps the digits ASCII whatever the device
     * locale.
     */
    private val today = SimpleDateFormat("M/dd/yy", Locale.ENGLISH).format(Date())

    private fun screen(): ManageCardsActivity {
        login()
        val activity = open(ManageCardsActivity::class.java)
        // A count of 3 means the hint at position 0 plus two profiles, so position 1 is 1-hour and
        // position 2 is 1-day.
        waitFor { activity.findViewById<Spinner>(R.id.spinnerProfiles).count == 3 }
        return activity
    }

    /**
     * The cast is unchecked, so a field of another element type would only fail once its elements
     * are used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun ManageCardsActivity.cards() = ManageCardsActivity::class.java.getDeclaredField("generatedCards")
        .apply { isAccessible = true }.get(this) as List<CardItem>

    /**
     * Position 0 is the hint entry, which Generate rejects with a toast.
     */
    private fun ManageCardsActivity.generate(profilePosition: Int, count: String) {
        findViewById<Spinner>(R.id.spinnerProfiles).setSelection(profilePosition)
        findViewById<EditText>(R.id.etCount).setText(count)
        findViewById<Button>(R.id.btnGenerate).performClick()
    }

    @Test
    fun generateListsUniqueCardsForTheProfile() {
        val activity = screen()
        val spinner = activity.findViewById<Spinner>(R.id.spinnerProfiles)
        assertEquals(listOf("قم باختيار الباقة", "1-hour", "1-day"), (0 until 3).map { spinner.getItemAtPosition(it) })
        activity.generate(2, "25")
        waitFor { activity.findViewById<TextView>(R.id.tvTotalCards).text.toString() == " تم انشاء 25 كرت " }
        val cards = activity.cards()
        // Each of the 25 numbers is distinct. Below, each must also be nine digits not starting
        // with 0 and tagged with the chosen profile and today, and the indexes must run 1 to 25 in
        // order.
        assertEquals(25, cards.map { it.number }.toSet().size)
        assertTrue(cards.all { it.number.matches(Regex("[1-9]\\d{8}")) && it.profile == "1-day" && it.comment == today })
        assertEquals((1..25).toList(), cards.map { it.index })
        val list = activity.findViewById<RecyclerView>(R.id.rvCards)
        assertEquals(25, list.adapter!!.itemCount)
        // Only the first row is compared, because the list does not have to lay out a view for
        // every item.
        val first = list.getChildAt(0)
        assertEquals(listOf("1", cards[0].number, "1-day", today),
            listOf(R.id.tvIndex, R.id.tvCardNumber, R.id.tvCardProfile, R.id.tvCardDate).map { first.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun exportAddsEveryCardToTheRouterThenSharesAPdf() {
        val activity = screen()
        activity.generate(1, "100")
        waitFor { activity.cards().size == 100 }
        val numbers = activity.cards().map { it.number }
        // The stream is registered before the click, so the PDF the export writes to the first
        // MediaStore insert lands here.
        val pdf = capturePdf(activity)
        activity.findViewById<Button>(R.id.btnExport).performClick()
        // Generating waits for the export, which still reads the list.
        assertFalse(activity.findViewById<Button>(R.id.btnGenerate).isEnabled)
        var chooser: Intent? = null
        waitFor { shadowOf(activity).nextStartedActivity?.also { chooser = it } != null }
        // Generate is enabled again by the time the chooser has started.
        assertTrue(activity.findViewById<Button>(R.id.btnGenerate).isEnabled)
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        // The router's users are keyed by name, so each card number can be looked up.
        val onRouter = synchronized(router) { router.table("/ip/hotspot/user").associateBy { it["name"] } }
        assertTrue(numbers.all { onRouter[it]?.get("profile") == "1-hour" && onRouter[it]?.get("comment") == today })
        // With 100 cards, the check below expects the last page to hold exactly cards 85 to 100,
        // which is numbers.drop(84).
        val pages = pdfPages(pdf)
        // The second table of cards starts a page of its own.
        assertEquals(numbers.drop(84), numbers.filter { pages.last().contains(it) })
        assertTrue(pages[0].contains("SKYNET"))
        // The Arabic labels are drawn in a font that has their letters.
        assertTrue(pages[0].any { it in '\u0600'..'\u06FF' || it in '\uFB50'..'\uFEFF' })
        assertTrue(numbers.all { n -> pages.any { it.contains(n) } })
        // A finished export empties the generated list and resets the counter text to 0.
        assertTrue(activity.cards().isEmpty())
        assertEquals(" تم انشاء 0 كرت ", activity.findViewById<TextView>(R.id.tvTotalCards).text.toString())
    }

    @Test
    fun countAndExportRules() {
        val activity = screen()
        // With nothing generated, Export only raises a toast.
        activity.findViewById<Button>(R.id.btnExport).performClick()
        assertEquals("لا توجد كروت لتصديرها", ShadowToast.getTextOfLatestToast())
        activity.generate(0, "5")
        assertEquals("اختر الباقة أولاً", ShadowToast.getTextOfLatestToast())
        // A count of zero, a non-numeric count and an empty count all give the same toast.
        for (count in listOf("0", "ten", "")) {
            activity.generate(1, count)
            assertEquals("أدخل عدد صحيح أكبر من صفر", ShadowToast.getTextOfLatestToast())
        }
        // 1001 is over the limit, while 1000 is accepted. The 1000-card run is given 60 s to
        // finish.
        activity.generate(1, "1001")
        assertEquals("لا يمكن إدخال عدد أكبر من 1000", ShadowToast.getTextOfLatestToast())
        activity.generate(1, "1000")
        waitFor(60000) { activity.cards().size == 1000 }
    }
}
