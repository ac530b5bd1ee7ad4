/*
 * Robolectric tests of InstantCardActivity. Choosing a profile button and printing must create
 * exactly one hotspot user on the router, with that profile and today's date as its comment, and
 * show a nine-digit number. The card text must go over a Bluetooth socket to the saved printer,
 * and the printer dialog must save or clear that choice. Helpers pair a printer device through
 * Robolectric's Bluetooth shadows, store a printer name in printer_prefs, and read the router's
 * user table while holding the router's lock.
 */
package com.example.skynet_tools

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InstantCardActivityTest : RouterTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Uses the same MM/dd/yy pattern the card comment is checked against. Locale.ENGLISH keeps
     * ASCII digits whatever the default locale is.
     */
    private val today = SimpleDateFormat("MM/dd/yy", Locale.ENGLISH).format(Date())

    private fun pairPrinter(name: String, enabled: Boolean = true) {
        // The permission is granted first, because printAndPrinterRules shows that the select
        // button refuses without it.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(device).setName(name)
        // enabled set to false lets a test take the Bluetooth-off path. The single bonded device
        // carries the given name.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).apply { setEnabled(enabled); setBondedDevices(setOf(device)) }
    }

    /**
     * commit writes synchronously, so the activity sees the name as soon as it starts.
     */
    private fun savePrinter(name: String) =
        app.getSharedPreferences("printer_prefs", Context.MODE_PRIVATE).edit().putString("printer_name", name).commit()

    private fun InstantCardActivity.profileButtons(): List<AppCompatButton> {
        val container = findViewById<ConstraintLayout>(R.id.profilesContainer)
        return (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<AppCompatButton>()
    }

    private fun screen(): InstantCardActivity {
        login()
        val activity = open(InstantCardActivity::class.java)
        waitFor { activity.profileButtons().size == 2 }
        return activity
    }

    /**
     * Taps the profile, then taps Print the given number of times, waits until the number label
     * carries its prefix, and returns the number after that prefix.
     */
    private fun InstantCardActivity.makeCard(profile: String, taps: Int = 1): String {
        profileButtons().first { it.text == profile }.performClick()
        repeat(taps) { findViewById<Button>(R.id.btnPrint).performClick() }
        val number = findViewById<TextView>(R.id.tvCardNumber)
        waitFor { number.text.startsWith("رقم الكرت: ") }
        return number.text.removePrefix("رقم الكرت: ").toString()
    }

    private fun users() = synchronized(router) { router.table("/ip/hotspot/user").toList() }

    @Test
    fun printAddsANewCardWithTheProfileAndToday() {
        val activity = screen()
        val buttons = activity.profileButtons()
        assertEquals(listOf("1-hour", "1-day"), buttons.map { it.text.toString() })
        buttons[1].performClick()
        // The chosen profile's button turns red while the others stay blue, and choosing another
        // turns the first back to blue.
        assertEquals(R.drawable.btn_profile_red, shadowOf(buttons[1].background).createdFromResId)
        buttons[0].performClick()
        assertEquals(R.drawable.btn_profile_blue, shadowOf(buttons[1].background).createdFromResId)

        val number = activity.makeCard("1-day")
        // Nine digits, and the first digit is not zero.
        assertTrue(number.matches(Regex("[1-9]\\d{8}")))
        val user = users().single { it["name"] == number }
        assertEquals("1-day", user["profile"])
        assertEquals(today, user["comment"])
        assertEquals("الباقة: 1-day", activity.findViewById<TextView>(R.id.tvCardProfile).text.toString())
        assertEquals("التاريخ: $today", activity.findViewById<TextView>(R.id.tvCardDate).text.toString())
        // Once a card is made, every profile button is blue again, so the choice is cleared.
        assertTrue(activity.profileButtons().all { shadowOf(it.background).createdFromResId == R.drawable.btn_profile_blue })
    }

    @Test
    fun theCardGoesToTheChosenPrinter() {
        pairPrinter("PT-210")
        savePrinter("PT-210")
        // The brand written to brand_name.txt in the app's files is printed on its own line.
        app.openFileOutput("brand_name.txt", Context.MODE_PRIVATE).use { it.write("MyNet".toByteArray()) }
        val activity = screen()
        val number = activity.makeCard("1-hour")
        waitFor { ShadowToast.getTextOfLatestToast() == "✅ تم إرسال الكرت للطابعة" }
        // The socket is read by reflection from the private bluetoothSocket field, and its output
        // stream sink holds the bytes the activity wrote.
        val socket = InstantCardActivity::class.java.getDeclaredField("bluetoothSocket")
            .apply { isAccessible = true }.get(activity) as BluetoothSocket
        val printed = shadowOf(socket).outputStreamSink.let { sink -> ByteArray(sink.available()).also { sink.read(it) } }
        val text = String(printed)
        assertTrue(text.contains("\nMyNet\n"))
        assertTrue(text.contains("Card: $number\nPROFILE: 1-hour\n"))
    }

    @Test
    fun printerDialogChoosesThenCancelsThePrinter() {
        pairPrinter("PT-210")
        val activity = screen()
        val status = activity.findViewById<TextView>(R.id.tvPrinterStatus)
        assertEquals("لا توجد طابعة مفعلة", status.text.toString())
        activity.findViewById<Button>(R.id.btnSelectPrinter).performClick()
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog)
        // The dialog lists the bonded devices, then a cancel entry. Choosing the device saves it
        // and shows it in the status. Choosing cancel restores the empty status and removes
        // printer_name from the prefs.
        assertEquals(listOf("PT-210", "❌ إلغاء الطابعة"), dialog.items.map { it.toString() })
        dialog.clickOnItem(0)
        assertEquals(" الطابعة الحالية: PT-210", status.text.toString())
        activity.findViewById<Button>(R.id.btnSelectPrinter).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(1)
        assertEquals("لا توجد طابعة مفعلة", status.text.toString())
        assertNull(app.getSharedPreferences("printer_prefs", Context.MODE_PRIVATE).getString("printer_name", null))
    }

    @Test
    fun printAndPrinterRules() {
        pairPrinter("PT-210", enabled = false)
        savePrinter("Gone")
        val activity = screen()
        val before = users().size
        // Printing with no profile chosen only shows a toast and adds no user.
        activity.findViewById<Button>(R.id.btnPrint).performClick()
        waitFor { true }
        assertEquals("اختر الباقة أولاً", ShadowToast.getTextOfLatestToast())
        assertEquals(before, users().size)

        // With the adapter off, the select button answers with one toast. Once the adapter is on
        // but the permission is denied, it answers with another.
        activity.findViewById<Button>(R.id.btnSelectPrinter).performClick()
        assertEquals("📶 تم تشغيل البلوتوث، أعد المحاولة", ShadowToast.getTextOfLatestToast())
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        activity.findViewById<Button>(R.id.btnSelectPrinter).performClick()
        assertEquals("⚠️ يرجى منح صلاحية البلوتوث أولاً", ShadowToast.getTextOfLatestToast())

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // A second tap while the card is being made makes no second card.
        activity.makeCard("1-hour", taps = 2)
        // The saved printer name Gone is not among the bonded devices, so sending ends in a
        // not-found toast. The sleep gives a late second request time to appear before the test
        // checks that the user count grew by exactly one.
        waitFor { ShadowToast.getTextOfLatestToast() == "⚠️ لم يتم العثور على الطابعة Gone" }
        Thread.sleep(500)
        assertEquals(before + 1, users().size)
    }
}
