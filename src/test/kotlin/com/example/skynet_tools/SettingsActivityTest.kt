/*
 * Robolectric tests of the settings screen type a brand name and press save, then check the toast,
 * the text stored in brand_name.txt, and that the field shows the stored name when the screen
 * reopens. They also check that the cards screen's exported PDF carries that name, and that a
 * blank name is refused and leaves the stored one unchanged.
 */
package com.example.skynet_tools

import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest : RouterTest() {

    private fun SettingsActivity.save(name: String) {
        findViewById<EditText>(R.id.etBrandName).setText(name)
        findViewById<Button>(R.id.btnSaveBrand).performClick()
    }

    /**
     * Reads the whole file that the settings screen writes in the app's private files directory;
     * openFileInput throws if nothing has been saved yet.
     */
    private fun savedName() = RuntimeEnvironment.getApplication().openFileInput("brand_name.txt").bufferedReader().readText()

    @Test
    fun brandNameIsSavedShownAgainAndHeadsThePdf() {
        val settings = open(SettingsActivity::class.java)
        assertEquals("SKYNET", settings.findViewById<EditText>(R.id.etBrandName).text.toString())
        settings.save("Sky Fast Net Wireless Cards")
        assertEquals("تم الحفظ بنجاح", ShadowToast.getTextOfLatestToast())
        // The 27-character input is stored as its first 20 characters, so it ends in "Wireles".
        assertEquals("Sky Fast Net Wireles", savedName())
        settings.save("MyNet")
        settings.findViewById<Button>(R.id.btnBack).performClick()
        assertTrue(settings.isFinishing)
        assertEquals("MyNet", open(SettingsActivity::class.java).findViewById<EditText>(R.id.etBrandName).text.toString())

        login()
        val cards = open(CardsActivity::class.java)
        // The export is checked only once the list has loaded all three cards, so the PDF is built
        // from a full list.
        waitFor { cards.findViewById<android.widget.TextView>(R.id.tvTotalUsers).text.toString() == "عدد الكروت: 3" }
        val pdf = capturePdf(cards)
        cards.findViewById<Button>(R.id.btnExportPdf).performClick()
        assertTrue(pdfPages(pdf).single().contains("MyNet"))
    }

    @Test
    fun anEmptyNameIsRefused() {
        val settings = open(SettingsActivity::class.java)
        settings.save("Mine")
        // Whitespace alone counts as an empty name here.
        settings.save("   ")
        assertEquals("أدخل اسم صحيح", ShadowToast.getTextOfLatestToast())
        assertEquals("Mine", savedName())
    }
}
