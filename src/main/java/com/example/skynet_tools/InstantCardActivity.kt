/*
 * Creates prepaid hotspot user cards on the router through RouterSession, shows the result, and
 * prints it to a paired Bluetooth thermal printer. Profile names load into generated buttons, and
 * tapping one sets selectedProfile. The print button then starts generateAndPrintCard, which tries
 * random numbers on the IO dispatcher until the router accepts one. On success it displays the
 * card, prints it, and clears the selection. The saved printer is the single "printer_name" key in
 * printer_prefs; the status line, the printer dialog and printing all read or write it. The
 * coroutine scope lives until onDestroy cancels it.
 */
package com.example.skynet_tools

import android.Manifest
import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.example.skynet_tools.databinding.ActivityInstantCardBinding
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.security.SecureRandom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every UI update here happens on the main thread, and blocking router or socket work is moved to
 * Dispatchers.IO inside coroutines.
 */
class InstantCardActivity : AppCompatActivity() {

    private lateinit var binding: ActivityInstantCardBinding
    private lateinit var prefs: SharedPreferences
    /**
     * Set together with selectedButton by a profile button tap, and cleared together in
     * resetProfileSelection; null means the print button only shows a toast.
     */
    private var selectedProfile: String? = null
    private var selectedButton: AppCompatButton? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later cards can still
     * start; the scope is cancelled only in onDestroy.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val cardRandom = SecureRandom()
    /**
     * Holds the running card coroutine so generateAndPrintCard can refuse to start a second one
     * while it is active.
     */
    private var cardJob: Job? = null

    private var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * Replaced by a new socket on each print and closed in that print's finally block and again in
     * onDestroy.
     */
    private var bluetoothSocket: BluetoothSocket? = null
    private var outputStream: OutputStream? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInstantCardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // شريط علوي
        val header = binding.headerLayout.root
        val tvRouterName: TextView = header.findViewById(R.id.tvRouterName)
        val btnBack: Button = header.findViewById(R.id.btnBack)
        tvRouterName.text = RouterSession.routerName
        btnBack.setOnClickListener { finish() }

        // خط Cairo العربي
        val cairoExtraBold = ResourcesCompat.getFont(this, R.font.cairo_extrabold)

        // إعداد SharedPreferences و Bluetooth
        prefs = getSharedPreferences("printer_prefs", Context.MODE_PRIVATE)
        // Returns null on a device without Bluetooth; the dialog reports that case, and printing
        // then finds no device.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        // حالة الطابعة
        updatePrinterStatus()

        // تحميل الباقات
        ProfilesManager.loadProfiles(this) { profiles ->
            setupProfileButtons(profiles, cairoExtraBold)
        }

        // زر إنشاء وطباعة
        binding.btnPrint.setOnClickListener {
            // Without a chosen profile the click ends here, with no router call.
            val profile = selectedProfile ?: run {
                Toast.makeText(this, "اختر الباقة أولاً", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            generateAndPrintCard(profile, cairoExtraBold)
        }

        // زر اختيار أو إلغاء الطابعة
        binding.btnSelectPrinter.setOnClickListener {
            showPrinterSelectionDialog()
        }
    }

    /** 🔹 إنشاء وطباعة الكرت مباشرة */
    private fun generateAndPrintCard(profile: String, font: Typeface?) {
        // A tap while a card is still being made starts no second card for the same sale.
        if (cardJob?.isActive == true) return
        // Launched on Main so the waiting text and results can be written to views directly; the
        // job stays active through printing, so taps are ignored until the print finishes.
        cardJob = scope.launch {
            // Locale.ENGLISH keeps Latin digits whatever the device locale is, because the string
            // is sent to the router as the user's comment.
            val dateStr = SimpleDateFormat("MM/dd/yy", Locale.ENGLISH).format(Date())
            var finalCardNumber: String? = null
            var success = false
            // Each failed or rejected attempt counts, so after 50 attempts the failure branch
            // runs.
            val maxTries = 50
            var tries = 0

            // ✅ عرض رسالة انتظار بدل الرقم
            binding.cardViewResult.visibility = View.VISIBLE
            binding.tvCardNumber.text = "⏳ جاري إنشاء الكرت..."
            binding.tvCardProfile.text = ""
            binding.tvCardDate.text = ""

            try {
                withContext(Dispatchers.IO) {
                    while (!success && tries < maxTries) {
                        tries++
                        val candidate = (100_000_000 + cardRandom.nextInt(899_999_999)).toString()
                        // 9 أرقام دائمًا

                        val cmd = "/ip/hotspot/user/add name=$candidate profile=$profile comment=$dateStr"

                        try {
                            val resp = RouterSession.safeExecute(cmd)
                            // Joins the reply entries with ", " and lowercases them for the
                            // keyword checks; a null reply becomes an empty string.
                            val respStr = resp?.joinToString { it.toString() }?.lowercase(Locale.ROOT) ?: ""
                            // Accepted when the reply is null, empty, or has none of "failure",
                            // "already" or "invalid". For example, a reply mentioning "already"
                            // for a name that exists leads to a retry with a fresh number.
                            if (resp == null || respStr.isEmpty() ||
                                !(respStr.contains("failure") ||
                                        respStr.contains("already") ||
                                        respStr.contains("invalid"))
                            ) {
                                finalCardNumber = candidate
                                success = true
                            }
                        } catch (_: Exception) {
                        }
                    }
                }

                // ✅ بعد الانتهاء من المعالجة
                if (success && finalCardNumber != null) {
                    binding.cardViewResult.visibility = View.VISIBLE
                    binding.tvCardNumber.apply {
                        text = "رقم الكرت: $finalCardNumber"
                        typeface = font
                    }
                    binding.tvCardProfile.apply {
                        text = "الباقة: $profile"
                        typeface = font
                    }
                    binding.tvCardDate.apply {
                        text = "التاريخ: $dateStr"
                        typeface = font
                    }

                    Toast.makeText(this@InstantCardActivity, "✅ تم إنشاء الكرت بنجاح!", Toast.LENGTH_LONG).show()

                    // 🖨️ طباعة مباشرة
                    printCardToBluetooth(finalCardNumber!!, profile, dateStr)

                    // 🔁 إعادة ضبط الواجهة
                    resetProfileSelection()
                } else {
                    // في حال الفشل
                    binding.tvCardNumber.text = "❌ فشل إنشاء الكرت"
                    binding.tvCardProfile.text = ""
                    binding.tvCardDate.text = ""
                    Toast.makeText(this@InstantCardActivity,
                        "⚠️ لم يتم إنشاء الكرت بعد عدة محاولات.",
                        Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this@InstantCardActivity,
                    "⚠️ خطأ أثناء إنشاء الكرت: ${e.message}",
                    Toast.LENGTH_LONG).show()
            }
        }
    }

    /** 🔹 قراءة اسم الشركة فقط من ملف brand_name.txt */
    private fun getBrandName(): String {
        return try {
            // openFileInput reads from the app's private files directory; a missing file throws
            // and falls back to the same default as a blank file.
            val content = openFileInput("brand_name.txt").bufferedReader().use { it.readText() }
            if (content.isNotBlank()) content.trim() else "BRIGHTLINK"
        } catch (e: Exception) {
            "BRIGHTLINK"
        }
    }

    /** 🧾 تحديث حالة الطابعة */
    private fun updatePrinterStatus() {
        // An empty or missing saved name both count as no printer.
        val savedPrinterName = prefs.getString("printer_name", null)
        if (savedPrinterName.isNullOrEmpty()) {
            binding.tvPrinterStatus.text = "لا توجد طابعة مفعلة"
            binding.tvPrinterStatus.setTextColor(
                ContextCompat.getColor(this, android.R.color.holo_red_dark)
            )
        } else {
            binding.tvPrinterStatus.text = " الطابعة الحالية: $savedPrinterName"
            binding.tvPrinterStatus.setTextColor(
                ContextCompat.getColor(this, android.R.color.holo_green_dark)
            )
        }
    }

    /** 📄 طباعة الكرت عبر البلوتوث (يستخدم اسم الطابعة المحفوظ دائمًا) */
    private suspend fun printCardToBluetooth(cardNumber: String, profile: String, date: String) {
        // With no saved printer the card is still created, but nothing is printed and no message
        // is shown.
        val printerName = prefs.getString("printer_name", null) ?: return
        // Matches the saved display name against bonded devices only; if two share a name, the
        // first match is used.
        val device = bluetoothAdapter?.bondedDevices?.find { it.name == printerName }
        if (device == null) {
            Toast.makeText(this, "⚠️ لم يتم العثور على الطابعة $printerName", Toast.LENGTH_LONG).show()
            return
        }

        try {
            val uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
            // Connecting and writing block until the printer answers, so they run off the main
            // thread.
            withContext(Dispatchers.IO) {
                // A new RFCOMM socket is created and connected for each print; connect blocks
                // until it succeeds or throws.
                bluetoothSocket = device.createRfcommSocketToServiceRecord(uuid)
                bluetoothSocket?.connect()
                outputStream = bluetoothSocket?.outputStream

                // ✅ جلب اسم الشركة مباشرة من الملف
                val brandName = getBrandName()

                val text = buildString {
                    append("-----------------------------\n")
                    append(String(byteArrayOf(0x1B, 0x61, 0x01))) // توسيط للطابعة الحرارية

                    // 🔸 طباعة الاسم بالخط العريض (Bold)
                    append(String(byteArrayOf(0x1B, 0x45, 0x01))) // فعل الخط العريض
                    append("\n$brandName\n")
                    append(String(byteArrayOf(0x1B, 0x45, 0x00))) // إيقاف الخط العريض

                    append(String(byteArrayOf(0x1B, 0x61, 0x00))) // العودة إلى اليسار
                    append("-----------------------------\n")

                    // 🔹 بقية الكرت
                    append("Card: $cardNumber\n")
                    append("PROFILE: $profile\n")
                    append("-----------------------------\n")
                    append("brightlink.example - +15550100000\n")
                    append("-----------------------------\n\n\n")
                }
                // Kotlin's toByteArray uses UTF-8, so Arabic brand or profile text goes out as
                // multi-byte UTF-8, while the control bytes, all below 0x80, pass through
                // unchanged.
                outputStream?.write(text.toByteArray())
                outputStream?.flush()
            }

            Toast.makeText(this, "✅ تم إرسال الكرت للطابعة", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "⚠️ فشل الاتصال بالطابعة: ${e.message}", Toast.LENGTH_LONG).show()
        } finally {
            // Runs after success or failure; closing the socket also ends its output stream.
            bluetoothSocket?.close()
        }
    }

    /** 🔧 عرض نافذة اختيار الطابعة الحرارية */
    private fun showPrinterSelectionDialog() {
        try {
            // Copied to a local so the null check allows a smart cast for the calls below.
            val adapter = bluetoothAdapter
            if (adapter == null) {
                Toast.makeText(this, "❌ هذا الجهاز لا يدعم البلوتوث", Toast.LENGTH_LONG).show()
                return
            }

            if (!adapter.isEnabled) {
                // Only asks the user to turn Bluetooth on; the method returns, and the dialog
                // needs another tap afterwards.
                startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
                Toast.makeText(this, "📶 تم تشغيل البلوتوث، أعد المحاولة", Toast.LENGTH_SHORT).show()
                return
            }

            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // After the user grants the permission, the printer button must be tapped again to
                // show the list.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.BLUETOOTH_CONNECT),
                    1001
                )
                Toast.makeText(this, "⚠️ يرجى منح صلاحية البلوتوث أولاً", Toast.LENGTH_LONG).show()
                return
            }

            val paired = adapter.bondedDevices
            val names = mutableListOf<String>()

            // Names of bonded devices come first, and the remove-printer entry is always added
            // last.
            paired?.forEach { names.add(it.name) }
            names.add("❌ إلغاء الطابعة")

            if (names.isEmpty()) {
                Toast.makeText(this, "⚠️ لا توجد طابعات مقترنة!", Toast.LENGTH_LONG).show()
                return
            }

            val items = names.toTypedArray()

            AlertDialog.Builder(this)
                .setTitle("اختر الطابعة الحرارية")
                .setItems(items) { _, which ->
                    val selectedName = items[which]

                    // The remove entry is recognised by its label text, so a paired device with
                    // that exact name would act the same way.
                    if (selectedName == "❌ إلغاء الطابعة") {
                        val current = prefs.getString("printer_name", null)
                        if (current != null) {
                            prefs.edit().remove("printer_name").apply()
                            Toast.makeText(this, "✅ تم إلغاء الطابعة: $current", Toast.LENGTH_LONG).show()
                            updatePrinterStatus()
                        } else {
                            Toast.makeText(this, "ℹ️ لا توجد طابعة محددة حاليًا.", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // Only the name is stored; printCardToBluetooth looks the device up again
                        // among bonded devices on each print.
                        prefs.edit().putString("printer_name", selectedName).apply()
                        Toast.makeText(this, "✅ تم اختيار الطابعة: $selectedName", Toast.LENGTH_LONG).show()
                        updatePrinterStatus()
                    }
                }
                .show()

        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "⚠️ حدث خطأ أثناء عرض قائمة الطابعات: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    // 🎨 عرض أزرار الباقات
    private fun setupProfileButtons(profiles: List<String>, font: Typeface?) {
        val container = findViewById<ConstraintLayout>(R.id.profilesContainer)
        // Clears old buttons and any earlier Flow, so loading profiles again does not duplicate
        // them.
        container.removeAllViews()
        val buttons = mutableListOf<AppCompatButton>()

        profiles.forEach { profile ->
            val btn = AppCompatButton(this).apply {
                // A generated id is required for the Flow's referencedIds and for the
                // ConstraintSet connections.
                id = View.generateViewId()
                text = profile
                isAllCaps = false
                textSize = 16f
                setTextColor(ContextCompat.getColor(context, android.R.color.white))
                background = ContextCompat.getDrawable(context, R.drawable.btn_profile_blue)
                typeface = font
                // Reverts the previously chosen button to the blue drawable, marks this one red,
                // then records it as selected.
                setOnClickListener {
                    selectedButton?.background =
                        ContextCompat.getDrawable(this@InstantCardActivity, R.drawable.btn_profile_blue)
                    background =
                        ContextCompat.getDrawable(this@InstantCardActivity, R.drawable.btn_profile_red)
                    selectedButton = this
                    selectedProfile = profile
                }
            }
            container.addView(btn)
            buttons.add(btn)
        }

        // Lays the buttons out left to right and wraps them into new rows when a row is full, with
        // 16-pixel gaps.
        val flow = Flow(this).apply {
            id = View.generateViewId()
            setOrientation(Flow.HORIZONTAL)
            setWrapMode(Flow.WRAP_CHAIN)
            setHorizontalGap(16)
            setVerticalGap(16)
            referencedIds = buttons.map { it.id }.toIntArray()
        }

        container.addView(flow)

        // Cloned after the Flow is added, so its constraints pin the Flow to the parent's top,
        // start and end, and the Flow positions the buttons.
        ConstraintSet().apply {
            clone(container)
            connect(flow.id, TOP, PARENT_ID, TOP)
            connect(flow.id, START, PARENT_ID, START)
            connect(flow.id, END, PARENT_ID, END)
            applyTo(container)
        }
    }

    // 🔁 إعادة ضبط اختيار الباقة
    private fun resetProfileSelection() {
        val container = findViewById<ConstraintLayout>(R.id.profilesContainer)
        // Resets every profile button rather than only selectedButton; the Flow helper is not an
        // AppCompatButton and is skipped.
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            if (child is AppCompatButton) {
                child.background =
                    ContextCompat.getDrawable(this, R.drawable.btn_profile_blue)
            }
        }
        selectedProfile = null
        selectedButton = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops any card job still in progress before the last socket is
        // closed.
        scope.cancel()
        bluetoothSocket?.close()
    }
}
