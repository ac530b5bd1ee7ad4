/*
 * Shows the router's hotspot users as a list that is polled every two seconds while the screen is
 * resumed, filtered on screen, and exported as printable PDF cards. onResume starts
 * monitorHotspotUsers, which stores each changed fetch in allUsersCache and then calls
 * filterUsersByProfileAndSearch on the main thread. That filter combines the cache with
 * lastSelectedProfile, the search box text and selectedDateFilter, then replaces the adapter's
 * list. createUsersPdf reads the adapter's current list, so the PDF holds exactly the cards on
 * screen. onPause stops the polling and onDestroy cancels the whole coroutine scope.
 */
package com.example.skynet_tools

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.ContentValues
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.itextpdf.text.BaseColor
import com.itextpdf.text.Document
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.PageSize
import com.itextpdf.text.Phrase
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.BaseFont
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CardsActivity : AppCompatActivity() {

    private lateinit var adapter: HotspotUsersAdapter
    /**
     * Runs on IO with a SupervisorJob, so one failed child does not cancel the scope; UI work
     * switches to Main explicitly. The scope is cancelled only in onDestroy.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Holds the single polling loop; it is cancelled before a new one starts and on every pause,
     * so two loops never poll at once.
     */
    private var monitorJob: Job? = null
    /**
     * Keeps the progress bar to the first poll only, whether it succeeds or fails. It is never
     * reset, so later resumes poll without showing the bar.
     */
    private val firstLoadDone = AtomicBoolean(false)
    lateinit var progressBar: ProgressBar
    private lateinit var spinnerProfiles: Spinner
    lateinit var tvTotalUsers: TextView
    lateinit var etSearchUser: EditText
    /**
     * Last full user list from the router with every value as a string. The polling coroutine
     * writes it and the main-thread filter reads a snapshot of it.
     */
    var allUsersCache = listOf<Map<String, String>>()
    private lateinit var btnCalendar: ImageButton
    private lateinit var btnExportPdf: Button
    /**
     * The filter treats this label and the two other fixed spinner labels specially; any other
     * value is compared to a user's profile field.
     */
    var lastSelectedProfile = "جميع الكروت والباقات"
    /**
     * Null means no date filtering; otherwise it holds a picked date formatted "M/dd/yy", which is
     * also reused in the PDF file name.
     */
    private var selectedDateFilter: String? = null

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cards)

        // Router info
        val tvRouterName = findViewById<TextView>(R.id.tvRouterName)
        val btnBack = findViewById<Button>(R.id.btnBack)
        val btnDisconnect = findViewById<Button>(R.id.btnDisconnect) // ✅ زر الخروج

        tvRouterName.text = RouterSession.routerName
        btnBack.setOnClickListener { finish() }

        // UI
        tvTotalUsers = findViewById(R.id.tvTotalUsers)
        progressBar = findViewById(R.id.progressBar)
        progressBar.indeterminateTintList =
            ColorStateList.valueOf(android.graphics.Color.parseColor("#FF5722"))
        spinnerProfiles = findViewById(R.id.spinnerProfiles)
        etSearchUser = findViewById(R.id.etSearchUser)
        // Refilters on every keystroke, keeping the current spinner choice and date.
        etSearchUser.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val query = s.toString().trim()
                filterUsersByProfileAndSearch(lastSelectedProfile, query)

            }
            override fun afterTextChanged(s: Editable?) {}
        })

        btnCalendar = findViewById(R.id.btnCalendar)
        btnCalendar.setOnClickListener { showDatePickerDialog() }
        btnExportPdf = findViewById(R.id.btnExportPdf)
        btnExportPdf.setOnClickListener { createUsersPdf() }
        // Opens the active-users screen and finishes this one, so Back does not return here.
        val menuButton = findViewById<ImageButton>(R.id.button)
        menuButton.setOnClickListener {
            val intent = Intent(this, ActiveUsersActivity::class.java)
            startActivity(intent)
            finish()
        }
        // Recycler
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerHotspotUsers)
        // Starts empty; rows appear only once the first poll has filled the cache and the filter
        // has run.
        adapter = HotspotUsersAdapter(mutableListOf())
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        recyclerView.adapter = adapter

        setupProfilesSpinner()
    }
    /**
     * Reads the brand from an app-private file, falling back to "SKYNET" when the file is missing,
     * unreadable or blank. The PDF export calls it once per card.
     */
    private fun loadBrandName(): String {

        return try {
            openFileInput("brand_name.txt")
                .bufferedReader()
                .use { it.readText() }
                .trim()
                .ifBlank { "SKYNET" }

        } catch (e: Exception) {
            "SKYNET"
        }
    }
    /**
     * Loading is asynchronous: the spinner gets its adapter only when ProfilesManager calls back.
     * The three fixed labels come first, followed by the router's profile names.
     */
    private fun setupProfilesSpinner() {
        Toast.makeText(this, "جاري تحميل الباقات...", Toast.LENGTH_SHORT).show()

        ProfilesManager.loadProfiles(this) { profiles ->
            val finalProfiles = listOf("جميع الكروت والباقات", "قيد الاستخدام", "الكروت المعطلة").plus(profiles)

            val adapter = object : ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                finalProfiles
            ) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = super.getView(position, convertView, parent)
                    val tv = view.findViewById<TextView>(android.R.id.text1)
                    // The font is looked up on every bind of the closed spinner, and again for
                    // each dropdown row below.
                    tv.typeface = ResourcesCompat.getFont(this@CardsActivity, R.font.cairo_medium)
                    tv.textSize = 16f
                    return view
                }

                override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = super.getDropDownView(position, convertView, parent)
                    val tv = view.findViewById<TextView>(android.R.id.text1)
                    tv.typeface = ResourcesCompat.getFont(this@CardsActivity, R.font.cairo_medium)
                    tv.textSize = 16f
                    return view
                }
            }
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinnerProfiles.adapter = adapter

            // Restores the previous choice when it is still in the list; otherwise the spinner
            // keeps its default first entry.
            val index = finalProfiles.indexOf(lastSelectedProfile)
            if (index >= 0) spinnerProfiles.setSelection(index)

            // Stores the choice and refilters with the current search text, so the two filters
            // always apply together.
            spinnerProfiles.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    lastSelectedProfile = parent?.getItemAtPosition(position).toString()
                    val query = etSearchUser.text.toString().trim()
                    filterUsersByProfileAndSearch(lastSelectedProfile, query)
                }
                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }
    /**
     * Opens on today's date. A pick becomes an "M/dd/yy" string, for example 2 March 2026 gives
     * "3/02/26"; the neutral button clears the date filter.
     */
    @SuppressLint("DefaultLocale")
    private fun showDatePickerDialog() {
        val locale = Locale.ENGLISH
        val calendar = Calendar.getInstance(locale)
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val dialog = DatePickerDialog(this,
            { _, selectedYear, selectedMonth, selectedDay ->
                val sdf = SimpleDateFormat("M/dd/yy", Locale.ENGLISH)
                // The shared calendar is only used to turn the picked fields into a Date for
                // formatting.
                calendar.set(selectedYear, selectedMonth, selectedDay)
                selectedDateFilter = sdf.format(calendar.time)
                Toast.makeText(this, "تم اختيار التاريخ: $selectedDateFilter", Toast.LENGTH_SHORT).show()
                filterUsersByProfileAndSearch(lastSelectedProfile, etSearchUser.text.toString().trim())
            }, year, month, day)

        // زر ثالث لإلغاء التصفية
        dialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, "كل الأيام") { _, _ ->
            selectedDateFilter = null
            Toast.makeText(this, "تم إلغاء تصفية التاريخ", Toast.LENGTH_SHORT).show()
            filterUsersByProfileAndSearch(lastSelectedProfile, etSearchUser.text.toString().trim())
        }

        dialog.show()
    }

    /**
     * Returns the router's profile names after the all-cards label; on any exception the list
     * holds only that label.
     */
    private suspend fun fetchHotspotProfiles(): List<String> {
        return try {
            val profilesRaw = RouterSession.safeExecute("/ip/hotspot/user/profile/print") ?: emptyList()
            val profilesList = profilesRaw.mapNotNull { it["name"]?.toString() }
            listOf("جميع الكروت والباقات") + profilesList
        } catch (e: Exception) {
            listOf("جميع الكروت والباقات")
        }
    }
    /**
     * Cancels any running loop and starts a new one that fetches all hotspot users every two
     * seconds until the job is cancelled.
     */
    private fun monitorHotspotUsers() {
        monitorJob?.cancel()

        monitorJob = scope.launch {

            // Starting from an empty hash makes the first successful fetch always count as a
            // change.
            var lastHash = ""
            var lastUserCount = 0

            while (isActive) {

                try {

                    if (!firstLoadDone.get()) {
                        withContext(Dispatchers.Main) {
                            progressBar.visibility = View.VISIBLE
                        }
                    }

                    val usersRaw =
                        RouterSession.safeExecute("/ip/hotspot/user/print")
                            ?: emptyList()

                    // Every value is turned into a string for the views and the filter.
                    val users = usersRaw.map {
                        it.mapValues { v -> v.value.toString() }
                    }

                    // The fingerprint covers only id (or name), disabled, MAC, profile and
                    // comment. A change in uptime alone leaves the hash unchanged and does not
                    // redraw the list.
                    val usersHash = users.joinToString("|") {

                        val id = it[".id"] ?: it["name"]
                        val disabled = it["disabled"]
                        val mac = it["mac-address"] ?: ""
                        val profile = it["profile"] ?: ""
                        val comment = it["comment"] ?: ""

                        "$id:$disabled:$mac:$profile:$comment"

                    }.hashCode().toString()

                    // تحديث الواجهة فقط إذا تغيرت البيانات
                    if (usersHash != lastHash || users.size != lastUserCount) {

                        allUsersCache = users
                        lastUserCount = users.size
                        lastHash = usersHash

                        withContext(Dispatchers.Main) {

                            // The filter launches its own coroutine on Main, which runs after this
                            // block ends, so its filtered count replaces the total written just
                            // below.
                            filterUsersByProfileAndSearch(
                                lastSelectedProfile, etSearchUser.text.toString().trim()
                            )

                            tvTotalUsers.text = "عدد الكروت: ${allUsersCache.size}"
                        }
                    }

                    // Runs only after a fetch that did not throw, then marks the first load as
                    // done.
                    if (!firstLoadDone.get()) {

                        withContext(Dispatchers.Main) {
                            progressBar.visibility = View.GONE
                        }

                        firstLoadDone.set(true)
                    }

                } catch (e: Exception) {

                    // Errors are printed and the loop carries on; after the first-load handling
                    // below, it waits and tries again.
                    e.printStackTrace()

                    if (!firstLoadDone.get()) {

                        withContext(Dispatchers.Main) {
                            progressBar.visibility = View.GONE
                        }

                        firstLoadDone.set(true)
                    }
                }

                // The delay is also where cancellation from onPause or onDestroy stops the loop.
                delay(2000)
            }
        }
    }

    /**
     * Runs on Main through the shared scope, so the activity and the polling loop can both call
     * it. It always rebuilds the list from the full cache.
     */
    internal fun filterUsersByProfileAndSearch(profile: String, query: String) {

        scope.launch(Dispatchers.Main) {

            val baseList = allUsersCache
            // The picked "M/dd/yy" date matches when the comment holds it whole, also in the
            // "MM/dd/yy" form, and not as the tail of another date (2/03/26 in 12/03/26).
            val dateRegex = selectedDateFilter?.let { Regex("(?<!\\d)0?${Regex.escape(it)}(?!\\d)") }

            val filtered = baseList.filter { user ->

                val name = user["name"]?.lowercase() ?: ""
                val comment = user["comment"] ?: ""
                val userProfile = user["profile"] ?: ""
                val uptime = user["uptime"] ?: "00:00:00"

                // The default-trial user never appears, whatever the filters.
                if (name == "default-trial")
                    return@filter false

                // Example: a user with uptime "1h2m" and disabled "false" matches the in-use
                // label. Uptime "0s" or "00:00:00", or disabled "true", does not.
                val matchProfile = when (profile) {

                    "قيد الاستخدام" -> {
                        uptime != "00:00:00" &&
                                uptime != "0s" &&
                                user["disabled"] != "true"
                    }

                    "الكروت المعطلة" -> {
                        user["disabled"] == "true"
                    }

                    "جميع الكروت والباقات" -> true

                    else -> userProfile == profile
                }

                // The search ignores case and matches the name or the comment; an empty query lets
                // every user through.
                val matchSearch =
                    if (query.isEmpty()) true
                    else
                        user["name"]?.contains(query, true) == true ||
                                comment.contains(query, true)

                // With no date picked, every user passes this check.
                val matchDate =
                    dateRegex == null ||
                            dateRegex.containsMatchIn(comment)

                matchProfile && matchSearch && matchDate
            }

            tvTotalUsers.text = "عدد الكروت: ${filtered.size}"

            // The adapter's list is cleared and refilled in full, never merged.
            adapter.resetList()
            adapter.appendList(filtered)
        }
    }

    override fun onPause() {
        super.onPause()
        // Polling stops while the screen is hidden; onResume starts a fresh loop.
        monitorJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        monitorHotspotUsers()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine launched by this screen, including pending filter runs.
        scope.cancel()
    }

    /**
     * Writes the displayed cards to a new PDF in Downloads through MediaStore, then opens a share
     * chooser for it. Any exception is caught, printed and shown in a toast.
     */
    private fun createUsersPdf() {
        try {
            val visibleUsers = adapter.getCurrentList()
            if (visibleUsers.isEmpty()) return Toast.makeText(this, "لا توجد كروت معروضة لإنشاء PDF", Toast.LENGTH_SHORT).show()

            // Spaces in the label become underscores. The date part is the picked filter date, or
            // today formatted "M_dd_yy" when no date is picked.
            val profile = lastSelectedProfile.replace(" ", "_")
            val date = selectedDateFilter ?: SimpleDateFormat("M_dd_yy", Locale.getDefault()).format(Date())
            val fileName = "${profile}_${date}.pdf"
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }

            val uri =
                contentResolver.insert(MediaStore.Files.getContentUri("external"), contentValues)
            if (uri == null) return Toast.makeText(this, "فشل إنشاء ملف PDF في التنزيلات!", Toast.LENGTH_LONG).show()

            val outputStream = contentResolver.openOutputStream(uri)
            if (outputStream == null) return Toast.makeText(this, "فشل الوصول إلى مجرى الإخراج للملف", Toast.LENGTH_LONG).show()

            outputStream.use {
                val document = Document(PageSize.A4)
                PdfWriter.getInstance(document, it)
                document.open()

                // BaseFont.createFont is given a file path, so the raw font resource is first
                // copied into the cache directory. IDENTITY_H with embedding set to true puts the
                // font in the PDF for the Arabic text.
                val inputStream = resources.openRawResource(R.font.cairo_medium)
                val tempFile = File(cacheDir, "cairo_medium.ttf")
                inputStream.use {
                    FileOutputStream(tempFile).use { out ->
                        inputStream.copyTo(out)
                    }
                }

                val cairoMedium =
                    BaseFont.createFont(tempFile.absolutePath, BaseFont.IDENTITY_H, true)
                val boldCairo = Font(cairoMedium, 8f, Font.BOLD)

                // With six columns, 84 cards fill fourteen rows on each page.
                val cardsPerPage = 84
                var index = 0
                // The card number starts at 0 and keeps counting across pages.
                var cardNumber = 0

                while (index < visibleUsers.size) {
                    val table = PdfPTable(6).apply { widthPercentage = 100f }
                    val end = minOf(index + cardsPerPage, visibleUsers.size)
                    val pageCount = end - index

                    for (i in index until end) {
                        val user = visibleUsers[i]

                        val card = PdfPTable(1).apply { widthPercentage = 100f }
                        val realName = user["name"] ?: "N/A"
                        val profile = user["profile"] ?: ""

                        val brandName = loadBrandName()
                        card.addCell(createCell(brandName, boldCairo, spacingAfter = 1f))
                        card.addCell(
                            createCell(
                                "اسم المستخدم $realName",
                                Font(Font.FontFamily.HELVETICA, 12f, Font.BOLD),
                                1f
                            )
                        )
                        card.addCell(createCell("الباقة $profile",  Font(Font.FontFamily.HELVETICA, 7f), 1f))
                        card.addCell(createCell("رقم الكرت $cardNumber",  Font(Font.FontFamily.HELVETICA, 5f), 1f))

                        val cell = PdfPCell(card).apply {
                            borderColor = BaseColor.LIGHT_GRAY
                            setPadding(3f)
                            horizontalAlignment = Element.ALIGN_CENTER
                            verticalAlignment = Element.ALIGN_MIDDLE
                        }

                        table.addCell(cell)
                        cardNumber++
                    }

                    // Fills the last row so iText draws it. Example: 10 cards give 6 - 4 = 2 empty
                    // cells, while a full page of 84 gives 6, which is outside 1..5, so nothing is
                    // added.
                    val emptyCells = (6 - (pageCount % 6))
                    if (emptyCells in 1..5) repeat(emptyCells) {
                        val empty = PdfPCell(Phrase("")).apply { border = Rectangle.NO_BORDER }
                        table.addCell(empty)
                    }

                    document.add(table)
                    index = end
                    // A new page is started only when cards remain, so no blank page is left at
                    // the end.
                    if (index < visibleUsers.size) document.newPage()
                }

                document.close()
            }

            Toast.makeText(
                this,
                "✅ تم إنشاء ملف PDF بنجاح في التنزيلات!",
                Toast.LENGTH_LONG
            ).show()

            // Shares the MediaStore URI with a read grant, so the receiving app can open the file.
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            startActivity(Intent.createChooser(shareIntent, "مشاركة ملف المستخدمين"))
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "خطأ في إنشاء ملف PDF: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Builds a borderless, centred, right-to-left text cell. spacingAfter becomes its bottom
     * padding, which defaults to none.
     */
    private fun createCell(
        text: String,
        font: Font,
        spacingAfter: Float = 0f
    ): PdfPCell {
        val phrase = Phrase(text, font)
        return PdfPCell(phrase).apply {
            border = Rectangle.NO_BORDER
            horizontalAlignment = Element.ALIGN_CENTER
            verticalAlignment = Element.ALIGN_MIDDLE
            paddingBottom = spacingAfter
            runDirection = PdfWriter.RUN_DIRECTION_RTL // دعم العربية
        }
    }
}
