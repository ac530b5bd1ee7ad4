/*
 * Lets the user pick a hotspot profile, generate up to 1000 random nine-digit card numbers for it,
 * and export them. Export sends each card to the router as a hotspot user add command, then lays
 * the list out as an A4 PDF in Downloads and offers it for sharing. The shared state is
 * generatedCards: generation replaces its contents, the RecyclerView shows it, and export reads
 * it, clearing it only after the PDF succeeds. Loops run in scope, moving to Default or IO for the
 * work and back to Main for each progress update. onDestroy cancels that scope.
 */
package com.example.skynet_tools

import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.itextpdf.text.BaseColor
import com.itextpdf.text.Document
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.Image
import com.itextpdf.text.PageSize
import com.itextpdf.text.Paragraph
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.BaseFont
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import java.io.File
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ManageCardsActivity : AppCompatActivity() {

    private lateinit var tvRouterName: TextView
    private lateinit var btnBack: Button
    private lateinit var spinnerProfiles: Spinner
    private lateinit var etCount: EditText
    private lateinit var btnGenerate: Button
    private lateinit var btnExport: Button
    private lateinit var rvCards: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var tvTotalCards: TextView

    /**
     * Built over generatedCards in onCreate; every change to that list here is followed by
     * notifyDataSetChanged so the RecyclerView matches it.
     */
    private lateinit var adapter: CardsAdapter
    private val generatedCards = mutableListOf<CardItem>()
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later generate or export
     * taps can still start work; Main as the base dispatcher lets code outside the withContext
     * blocks touch views directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Source of the card numbers, which the export later sends to the router as hotspot user
     * names.
     */
    private val secureRandom = SecureRandom()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_cards)

        // UI refs
        tvRouterName = findViewById(R.id.tvRouterName)
        btnBack = findViewById(R.id.btnBack)
        btnGenerate = findViewById(R.id.btnGenerate)
        btnExport = findViewById(R.id.btnExport)
        etCount = findViewById(R.id.etCount)
        progressBar = findViewById(R.id.progressBar)
        rvCards = findViewById(R.id.rvCards)
        spinnerProfiles = findViewById(R.id.spinnerProfiles)
        tvTotalCards = findViewById(R.id.tvTotalCards)

        tvRouterName.text = RouterSession.routerName

        btnBack.setOnClickListener { finish() }

        adapter = CardsAdapter(generatedCards)
        rvCards.layoutManager = LinearLayoutManager(this)
        rvCards.adapter = adapter

        // Until the profiles callback sets an adapter, the spinner's selectedItem is null, so a
        // generate tap stops at the first check below.
        loadProfiles()

        btnGenerate.setOnClickListener {
            val selectedProfile = spinnerProfiles.selectedItem?.toString()
            // The placeholder must match the one put at index 0 in loadProfiles exactly; selecting
            // it means no profile was chosen.
            if (selectedProfile.isNullOrEmpty() || selectedProfile == "قم باختيار الباقة") {
                Toast.makeText(this, "اختر الباقة أولاً", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val countStr = etCount.text.toString().trim()
            // Empty or non-numeric text gives null and so 0, as does a number too large for Int;
            // "abc" and "5000000000" both end at the greater-than-zero message, not the 1000 cap.
            val count = countStr.toIntOrNull() ?: 0
            if (count <= 0) {
                Toast.makeText(this, "أدخل عدد صحيح أكبر من صفر", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The cap also bounds the generation loop, whose attempt limit is count times 50, so
            // at most 50,000 draws.
            if (count > 1000) {
                Toast.makeText(this, "لا يمكن إدخال عدد أكبر من 1000", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            generateCardsForSingleProfile(selectedProfile, count)
        }

        btnExport.setOnClickListener {
            exportCardsToFile()
        }
    }

    /**
     * Cancelling scope stops a running generation or export at its next suspension point, such as
     * a progress withContext.
     */
    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    /**
     * A missing file, any read error or blank content all give "SKYNET"; the result heads every
     * card cell in the PDF.
     */
    private fun getBrandName(): String {
        return try {
            openFileInput("brand_name.txt").bufferedReader().use { it.readText() }.trim().ifBlank { "SKYNET" }
        } catch (e: Exception) {
            "SKYNET"
        }
    }

    private fun loadProfiles() {
        // The callback puts the placeholder at index 0 ahead of the loaded profile names and
        // selects it, so the user must choose explicitly.
        ProfilesManager.loadProfiles(this) { profiles ->
            val items = mutableListOf<String>().apply {
                add("قم باختيار الباقة")
                addAll(profiles)
            }
            // Loaded once per callback and applied to both the closed spinner and each dropdown
            // row; the casts hold because both built-in layouts have a TextView at their root.
            val cairo = resources.getFont(R.font.cairo_medium)
            val adapterSpinner = object : ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = super.getView(position, convertView, parent) as TextView
                    view.typeface = cairo
                    return view
                }

                override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = super.getDropDownView(position, convertView, parent) as TextView
                    view.typeface = cairo
                    return view
                }
            }

            adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinnerProfiles.adapter = adapterSpinner
            spinnerProfiles.setSelection(0)
        }
    }

    // توليد عدد محدد من الكروت للباقة المختارة
    private fun generateCardsForSingleProfile(profile: String, count: Int) {
        // The bar's max is the requested count, so each accepted unique number advances it by one;
        // generate stays disabled until the finally block.
        progressBar.visibility = View.VISIBLE
        progressBar.progress = 0
        progressBar.max = count
        btnGenerate.isEnabled = false

        // إضافة نص يعرض التقدم بجانب الـ ProgressBar
        val progressText = TextView(this).apply {
            // A fresh label sharing the bar's layout params is added to the bar's parent on each
            // run and only hidden in finally.
            layoutParams = progressBar.layoutParams
            textSize = 18f
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            text = "0 / $count"
        }
        (progressBar.parent as? ViewGroup)?.addView(progressText)

        scope.launch {
            try {
                // The batch is built on Default into a local list, so generatedCards and the list
                // on screen stay as they were until the loop finishes.
                val newList = withContext(Dispatchers.Default) {
                    val newCards = ArrayList<CardItem>()
                    val localSet = HashSet<String>()
                    // Guarantees the loop ends; with nearly 900 million possible values repeats
                    // are rare, but if the limit is hit fewer than count cards return and the
                    // total text shows the smaller number.
                    val maxAttempts = count * 50 // الحد الأقصى للمحاولات
                    var attempts = 0
                    // The English locale keeps the digits Latin whatever the device language; one
                    // value is shared by every card in the batch.
                    val today = SimpleDateFormat("M/dd/yy", Locale.ENGLISH).format(Date())

                    while (newCards.size < count && attempts < maxAttempts) {
                        attempts++
                        val candidate = generate9Digit()
                        // Uniqueness is checked only against this batch through localSet; numbers
                        // from earlier batches are not consulted.
                        if (!localSet.contains(candidate)) {
                            localSet.add(candidate)
                            // newCards.size + 1 numbers the cards 1, 2, 3 and so on in the order
                            // they were accepted.
                            newCards.add(CardItem(candidate, profile, newCards.size + 1, today))

                            // تحديث الـ ProgressBar والنص
                            withContext(Dispatchers.Main) {
                                progressBar.progress = newCards.size
                                progressText.text = "${newCards.size} / $count"
                            }
                        }
                    }
                    newCards
                }

                // Back on scope's Main dispatcher, the previous batch is replaced entirely rather
                // than appended to.
                generatedCards.clear()
                generatedCards.addAll(newList)

                withContext(Dispatchers.Main) {
                    adapter.notifyDataSetChanged()
                    tvTotalCards.text = " تم انشاء ${generatedCards.size} كرت "
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    Toast.makeText(
                        this@ManageCardsActivity,
                        "خطأ أثناء التوليد: ${e.message}",
                        Toast.LENGTH_LONG
                    ).show()
                }
            } finally {
                // Runs on success and on error alike, so the button is always re-enabled and the
                // bar hidden.
                withContext(Dispatchers.Main) {
                    progressBar.visibility = View.GONE
                    progressText.visibility = View.GONE
                    btnGenerate.isEnabled = true
                }
            }
        }
    }


    /** تصدير الكروت إلى ملف محلي + إضافتها في Hotspot User على الراوتر باستخدام MikroTik API */
    private fun exportCardsToFile() {
        // Export needs a generated batch; after a successful export the list is empty and this
        // message shows.
        if (generatedCards.isEmpty()) {
            Toast.makeText(this, "لا توجد كروت لتصديرها", Toast.LENGTH_SHORT).show()
            return
        }

        progressBar.visibility = View.VISIBLE
        progressBar.progress = 0
        progressBar.max = generatedCards.size
        // Export stays disabled until the finally block, so one batch cannot be sent twice at the
        // same time.
        btnExport.isEnabled = false
        // Generating replaces the list that the export is still reading, so it waits for the export.
        btnGenerate.isEnabled = false

        // إضافة TextView لإظهار العدد
        val progressText = TextView(this).apply {
            layoutParams = progressBar.layoutParams
            textSize = 18f
            typeface = resources.getFont(R.font.cairo_medium)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            text = "0 / ${generatedCards.size}"
        }
        (progressBar.parent as? ViewGroup)?.addView(progressText)

        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // One command per card carries name, profile and comment as key=value words;
                    // the loop is sequential on IO, so cards reach the router in list order.
                    val command = "/ip/hotspot/user/add"
                    generatedCards.forEachIndexed { index, card ->
                        val commandToSend = "$command name=${card.number} profile=${card.profile} comment=${card.comment}"
                        // If this throws, the rest of the cards are not sent, the catch shows the
                        // error, no PDF is made and the list is kept.
                        RouterSession.safeExecute(commandToSend)

                        withContext(Dispatchers.Main) {
                            progressBar.progress = index + 1
                            progressText.text = "${index + 1} / ${generatedCards.size}"
                        }
                    }
                }

                // The order matters here: createCardsPdf reads generatedCards and returns early if
                // it is empty, so it must run before the clear. Cards whose PDF failed stay listed.
                withContext(Dispatchers.Main) {
                    // createCardsPdf returns true only after the file is written and the share
                    // chooser started; on false the cards remain listed.
                    if (createCardsPdf()) {
                        generatedCards.clear()
                        adapter.notifyDataSetChanged()
                        tvTotalCards.text = " تم انشاء 0 كرت "
                    }
                    // progressBar.max holds the exported count, whether or not the list was cleared.
                    progressText.text = "تم تصدير ${progressBar.max} بنجاح"

                    // إخفاء progressBar و النص بعد ثانيتين
                    progressBar.postDelayed({
                        progressText.visibility = View.GONE
                        progressBar.visibility = View.GONE
                    }, 2000)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    Toast.makeText(this@ManageCardsActivity, "خطأ أثناء التصدير: ${e.message}", Toast.LENGTH_LONG).show()
                }
            } finally {
                // Re-enables export and generate whether the router commands succeeded or threw.
                withContext(Dispatchers.Main) {
                    btnExport.isEnabled = true
                    btnGenerate.isEnabled = true
                }
            }
        }
    }

    // إنشاء ملف PDF في Downloads عبر MediaStore
    private fun createCardsPdf(): Boolean {
        // Every failure path shows a Toast and returns false, including exceptions thrown by the
        // resolver or iText, which the catch turns into false.
        try {
            if (generatedCards.isEmpty()) {
                Toast.makeText(this, "لا توجد كروت لإنشاء ملف PDF", Toast.LENGTH_LONG).show()
                return false
            }

            // The millisecond timestamp gives each export its own file name in Downloads.
            val filename = "Exported_Cards_${System.currentTimeMillis()}.pdf"
            val resolver = contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }

            // A null uri means MediaStore created no entry, so there is nothing to write to.
            val uri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues)
            if (uri == null) {
                Toast.makeText(this, "⚠️ فشل إنشاء ملف PDF في Downloads!", Toast.LENGTH_LONG).show()
                return false
            }

            // use closes the stream after document.close, and also on the early return when the
            // stream is null.
            resolver.openOutputStream(uri).use { outputStream ->
                if (outputStream == null) {
                    Toast.makeText(this, "⚠️ فشل الوصول إلى مجرى الإخراج للملف", Toast.LENGTH_LONG).show()
                    return false
                }
                val document = Document(PageSize.A4)
                // The writer must be attached before open so the document streams its pages into
                // outputStream.
                PdfWriter.getInstance(document, outputStream)
                document.open()

                // تحميل الصورة
                val bitmapStream = resources.openRawResource(R.drawable.ic_wifi)
                val bitmapBytes = bitmapStream.use { it.readBytes() }
                val wifiImage = Image.getInstance(bitmapBytes).apply {
                    scaleToFit(30f, 30f)
                    alignment = Element.ALIGN_CENTER
                }

                val columns = 6
                val rowsPerPage = 14
                // 6 columns by 14 rows gives 84 cards per table, each table starting a page; a table
                // taller than the page runs on to the next. For example, 200 cards make tables of
                // 84, 84 and 32.
                val cardsPerPage = columns * rowsPerPage
                var i = 0

                val brandName = getBrandName()

                while (i < generatedCards.size) {
                    // Each table takes at most cardsPerPage cards, starting at offset i.
                    val pageCards = generatedCards.subList(i, minOf(i + cardsPerPage, generatedCards.size))
                    val table = PdfPTable(columns).apply { widthPercentage = 100f }

                    pageCards.forEach { card ->
                        val cell = PdfPCell()
                        cell.setPadding(4f)
                        cell.borderColor = BaseColor.LIGHT_GRAY
                        cell.horizontalAlignment = Element.ALIGN_CENTER
                        cell.verticalAlignment = Element.ALIGN_MIDDLE
                        cell.runDirection = PdfWriter.RUN_DIRECTION_RTL

                        val p = Paragraph().apply { alignment = Element.ALIGN_CENTER }

                        // BaseFont.createFont takes a file path, so the raw font resource is
                        // copied into cacheDir, overwriting the file each time this runs.
                        val fontFile = File(cacheDir, "cairo_medium.ttf").apply {
                            val inputStream = resources.openRawResource(R.font.cairo_medium)
                            inputStream.use { outputStream().use { fileOutputStream -> it.copyTo(fileOutputStream) } }
                        }

                        // IDENTITY_H with EMBEDDED lets the brand and the Arabic labels render without
                        // relying on fonts installed on the reader's device.
                        val cairo = BaseFont.createFont(
                            fontFile.absolutePath,
                            BaseFont.IDENTITY_H,
                            BaseFont.EMBEDDED
                        )

                        val fontBrand = Font(cairo, 8f, Font.BOLD)

                        p.add(Paragraph(brandName, fontBrand).apply { alignment = Element.ALIGN_CENTER })
                        p.add(Paragraph("رقم الكرت ${card.number}", Font(cairo, 10f, Font.BOLD)).apply { alignment = Element.ALIGN_CENTER })
                        p.add(Paragraph("الباقة ${card.profile}", Font(cairo, 7f)).apply { alignment = Element.ALIGN_CENTER })
                        p.add(Paragraph("تسلسلي ${card.index}", Font(cairo, 5f)))

                        cell.addElement(p)
                        table.addCell(cell)
                    }

                    // PdfPTable drops incomplete rows, so the last row is padded with borderless
                    // empty cells; 32 cards leave a remainder of 2, so 4 blanks finish the sixth
                    // row.
                    val remainder = pageCards.size % columns
                    if (remainder != 0) {
                        val missing = columns - remainder
                        repeat(missing) {
                            val empty = PdfPCell(Paragraph("")).apply { border = Rectangle.NO_BORDER }
                            table.addCell(empty)
                        }
                    }

                    document.add(table)
                    i += pageCards.size
                    // A new page is started only between tables, so no blank page ends the file.
                    if (i < generatedCards.size) document.newPage()
                }

                document.close()
            }

            // FLAG_GRANT_READ_URI_PERMISSION lets the app picked in the chooser read the
            // MediaStore uri without storage permission of its own.
            Toast.makeText(this, "✅ تم إنشاء ملف PDF بنجاح في Downloads!", Toast.LENGTH_LONG).show()
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(shareIntent, "مشاركة ملف الكروت"))
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "⚠️ خطأ في إنشاء ملف PDF: ${e.message}", Toast.LENGTH_LONG).show()
            return false
        }
    }

    // generator صغير للأرقام
    private fun generate9Digit(): String {
        // Adding 100,000,000 to nextInt's result keeps every number at nine digits with no leading
        // zero; nextInt returning 42 gives 100000042, and the largest result stays below
        // 1,000,000,000.
        return (100_000_000 + secureRandom.nextInt(999_999_999 - 100_000_000)).toString()
    }
}
