/*
 * Lets the user edit a brand name, saves it to a private app file and shows it again the next time
 * the screen opens.
 */
package com.example.skynet_tools

import android.os.Bundle
import android.text.InputFilter
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import kotlin.io.readText
import kotlin.io.use

class SettingsActivity : AppCompatActivity() {

    private val fileName = "brand_name.txt"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        val etBrand = findViewById<EditText>(R.id.etBrandName)
        // Limits input to 20 characters, so a name saved from this screen never exceeds that
        // length.
        etBrand.filters = arrayOf(InputFilter.LengthFilter(20))
        val btnSave = findViewById<Button>(R.id.btnSaveBrand)
        // --- تحميل الاسم المخزن ---
        etBrand.setText(loadBrandName())

        // --- زر الحفظ ---
        btnSave.setOnClickListener {
            // Trimming before the empty check makes a name of only spaces count as empty.
            val name = etBrand.text.toString().trim()

            if (name.isEmpty()) {
                Toast.makeText(this, "أدخل اسم صحيح", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            saveBrandName(name)
            Toast.makeText(this, "تم الحفظ بنجاح", Toast.LENGTH_LONG).show()
        }

        // زر رجوع
        val btnBack = findViewById<Button>(R.id.btnBack)
        btnBack.setOnClickListener { finish() }
    }

    // حفظ الاسم داخل ملف محلي
    private fun saveBrandName(name: String) {
        // MODE_PRIVATE replaces any earlier content, so the file holds only the latest name,
        // written as UTF-8 bytes.
        openFileOutput(fileName, MODE_PRIVATE).use {
            it.write(name.toByteArray())
        }
    }

    // قراءة الاسم المخزن
    private fun loadBrandName(): String {
        // Any read failure, such as a missing file before the first save, yields the built-in
        // default name instead.
        return try {
            openFileInput(fileName).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            "SKYNET"
        }
    }
}
