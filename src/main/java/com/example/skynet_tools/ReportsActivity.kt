/*
 * Builds a sales report from the router's scripts. Each load reads the script list through
 * RouterSession, keeps scripts whose comment mentions skynet, and counts them by the eighth field
 * of their " -|- " separated name. An optional date range checks each record against the first
 * field of that name. The range is set from two date pickers, and one shared SimpleDateFormat
 * writes the picked dates and reads the record dates. Work runs on an IO coroutine scope and
 * switches to the main thread for each view change. Results appear as one card per price, ordered
 * by count, plus a pie chart of the same counts.
 */
package com.example.skynet_tools

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.toColorInt
import com.example.skynet_tools.databinding.ActivityReportsBinding
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReportsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityReportsBinding
    /**
     * SupervisorJob keeps the scope usable after a failed load, so later loads can still start. A
     * new load does not cancel an earlier one, so repeated taps can leave two loads running that
     * both write to the same views.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Picked dates are written in this pattern and script-name dates are read in it, so both must
     * share the same shape. SimpleDateFormat keeps internal state, which is why every use is
     * wrapped in synchronized.
     */
    private val dateFormat = SimpleDateFormat("MMM/dd/yyyy", Locale.ENGLISH)

    /**
     * Both bounds are kept as formatted strings and parsed again for each record. The range filter
     * applies only when both bounds are set.
     */
    private var fromDate: String? = null
    private var toDate: String? = null

    // ✅ إضافة ميزة الـ Cache ⚡
    private var cachedScripts: List<Map<String, Any>>? = null

    /**
     * Sets up the header, wires the filter, clear and refresh buttons, and starts the first load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReportsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ✅ ضبط الاتجاه العام لليمين إلى اليسار (RTL)
        window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL

        // ✅ إعداد الهيدر
        val headerView = binding.headerLayout.root
        val tvName = headerView.findViewById<TextView>(R.id.tvRouterName)
        val btnBack = headerView.findViewById<Button>(R.id.btnBack)

        tvName.text = RouterSession.routerName
        btnBack.setOnClickListener { finish() }

        binding.btnFromDate.setOnClickListener { showDatePicker(true) }
        binding.btnToDate.setOnClickListener { showDatePicker(false) }

        // Clearing the range keeps the cached scripts, so this reload does not query the router
        // again.
        binding.btnClearFilter.setOnClickListener {
            fromDate = null
            toDate = null
            binding.btnFromDate.text = "\u0645\u0646 \u062a\u0627\u0631\u064a\u062e"
            binding.btnToDate.text = "\u0625\u0644\u0649 \u062a\u0627\u0631\u064a\u062e"
            loadSalesFile()
        }

        // ✅ زر تحديث يدوي لإعادة تحميل التقرير
        binding.btnRefresh.setOnClickListener {
            // Refresh drops the cached scripts so sales made since then are fetched.
            cachedScripts = null
            loadSalesFile()
        }

        // On first start the cache is empty, so this load always queries the router.
        loadSalesFile()
    }

    /**
     * Opens a picker set to today. The picked date only updates the stored bound and the button
     * label; nothing is reloaded until refresh or clear is pressed.
     */
    private fun showDatePicker(isFrom: Boolean) {
        val cal = Calendar.getInstance()
        // The picker's month is zero-based like Calendar, so GregorianCalendar can take it
        // unchanged before formatting.
        val dp =
                DatePickerDialog(
                        this,
                        { _, year, month, day ->
                            val date = synchronized(dateFormat) { dateFormat.format(GregorianCalendar(year, month, day).time) }
                            if (isFrom) {
                                fromDate = date
                                binding.btnFromDate.text = "\u0645\u0646: $date"
                            } else {
                                toDate = date
                                binding.btnToDate.text = "\u0625\u0644\u0649: $date"
                            }
                        },
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)
                )
        dp.show()
    }

    /**
     * Shows the loading state, then fetches, filters and counts scripts off the main thread, and
     * renders the cards and the chart on the main thread.
     */
    private fun loadSalesFile() {
        binding.tvReportsTitle.text = "\u062c\u0627\u0631\u064a \u062a\u062d\u0645\u064a\u0644 \u0627\u0644\u062a\u0642\u0627\u0631\u064a\u0631..."
        binding.progressBar.visibility = View.VISIBLE

        scope.launch {
            try {
                // With no connection the load stops after a toast, and the finally block still
                // hides the progress bar.
                if (RouterSession.apiConnection == null) {
                    withContext(Dispatchers.Main) { Toast.makeText(this@ReportsActivity, "\u063a\u064a\u0631 \u0645\u062a\u0635\u0644 \u0628\u0627\u0644\u0631\u0627\u0648\u062a\u0631!", Toast.LENGTH_LONG).show() }
                    return@launch
                }

                // ✅ جلب البيانات من الكاش إن وجدت وإلا من الراوتر ⚡
                val scripts = if (cachedScripts == null) {
                    // Only a non-empty result is cached, so a null or empty reply is fetched again
                    // on the next load instead of being reused.
                    val result = RouterSession.safeExecute("/system/script/print detail")
                    if (!result.isNullOrEmpty()) cachedScripts = result
                    result
                } else {
                    cachedScripts
                }

                if (scripts == null || scripts.isEmpty()) {
                    withContext(Dispatchers.Main) { binding.tvReportsTitle.text = "\u0627\u0644\u0631\u0627\u0648\u062a\u0631 \u0645\u0634\u063a\u0648\u0644 !" }
                    return@launch
                }

                // Matching is case-insensitive. A script without a comment is treated as an empty
                // comment and is dropped.
                val filteredScripts =
                        scripts.filter {
                            val comment = it["comment"]?.toString()?.lowercase(Locale.ENGLISH) ?: ""
                            comment.contains("skynet")
                        }

                if (filteredScripts.isEmpty()) {
                    withContext(Dispatchers.Main) { binding.tvReportsTitle.text = "\u0644\u0627 \u062a\u0648\u062c\u062f \u0643\u0631\u0648\u062a \u062a\u062d\u062a\u0648\u064a \u0639\u0644\u0649 skynet \u0641\u064a \u0627\u0644\u062a\u0639\u0644\u064a\u0642!" }
                    return@launch
                }

                // Maps each trimmed price string to the number of in-range scripts carrying it.
                // The map keeps insertion order, so prices with equal counts stay in first-seen
                // order after the stable sort below.
                val packageStats = mutableMapOf<String, Int>()

                for (script in filteredScripts) {
                    // A script with no name, or a blank one, is skipped.
                    val fullName = script["name"]?.toString()?.trim() ?: continue
                    if (fullName.isEmpty()) continue
                    // This split takes "-|-" as a literal string. The first piece, trimmed, is the
                    // record date.
                    val rawDate = fullName.split("-|-").firstOrNull()?.trim() ?: continue
                    if (rawDate.isEmpty()) continue

                    var isInRange = true
                    // Both ends of the range are inclusive, because only dates strictly before the
                    // start or after the end are excluded. If any of the three dates fails to
                    // parse, the exception handler keeps the record.
                    if (fromDate != null && toDate != null) {
                        try {
                            // The format is shared with the picker and with other loads, so one
                            // thread at a time uses it.
                            synchronized(dateFormat) {
                                val recordDate = dateFormat.parse(rawDate)
                                val startDate = dateFormat.parse(fromDate!!)
                                val endDate = dateFormat.parse(toDate!!)
                                if (recordDate.before(startDate) || recordDate.after(endDate)) isInRange = false
                            }
                        } catch (e: Exception) { isInRange = true }
                    }

                    if (!isInRange) continue

                    // This split allows spaces around each separator. Index 7 is the eighth field.
                    // For example, "d -|- a -|- b -|- c -|- e -|- f -|- g -|- 10" gives eight
                    // fields and the price "10". A name with fewer than eight fields passes the
                    // date check but is not counted.
                    val fields = fullName.split(Regex("\\s*-\\|-\\s*"))
                    if (fields.size >= 8) {
                        val packagePrice = fields[7].trim()
                        if (packagePrice.isNotEmpty()) {
                            packageStats[packagePrice] = packageStats.getOrDefault(packagePrice, 0) + 1
                        }
                    }
                }

                if (packageStats.isNotEmpty()) {
                    // Sorts prices by count, highest first. This one order drives both the pie
                    // slices and the card list.
                    val sortedStats = packageStats.entries.sortedByDescending { it.value }

                    // Each slice's value is the count and its label is the price string.
                    val entries = sortedStats.map { PieEntry(it.value.toFloat(), it.key) }
                    val pieDataSet = PieDataSet(entries, "").apply {
                        valueFormatter = object : ValueFormatter() {
                            override fun getFormattedValue(value: Float): String {
                                // Prints values with no decimals plus a percent sign. The values
                                // are percentages because setUsePercentValues is enabled below.
                                // For example, counts of 3 and 1 show as 75% and 25%.
                                return "%.0f%%".format(Locale.ENGLISH, value)
                            }
                        }
                        sliceSpace = 3f
                        valueTextSize = 14f
                        colors = listOf(
                            "#4CAF50".toColorInt(), "#2196F3".toColorInt(),
                            "#FFC107".toColorInt(), "#9C27B0".toColorInt(),
                            "#F44336".toColorInt(), "#00BCD4".toColorInt()
                        )
                    }

                    val pieData = PieData(pieDataSet)

                    withContext(Dispatchers.Main) {
                        // The total is the number of counted scripts, that is, scripts that were
                        // in range and had a non-empty eighth field.
                        val totalFiltered = packageStats.values.sum()
                        val filterText = if (fromDate != null && toDate != null) "\u0646\u062a\u0627\u0626\u062c \u0627\u0644\u062a\u062d\u0644\u064a\u0644 \u0628\u064a\u0646 $fromDate \u0648 $toDate ($totalFiltered \u0643\u0631\u062a \u062a\u0645 \u0627\u0633\u062a\u062e\u062f\u0627\u0645\u0647)" else "\u0646\u062a\u0627\u0626\u062c \u0627\u0644\u062a\u062d\u0644\u064a\u0644 ($totalFiltered \u0643\u0631\u062a \u062a\u0645 \u0627\u0633\u062a\u062e\u062f\u0627\u0645\u0647)"
                        binding.tvReportsTitle.text = filterText
                        binding.reportContainer.removeAllViews()

                        // The font is loaded once and shared by every card.
                        val cairoFont = ResourcesCompat.getFont(this@ReportsActivity, R.font.cairo_medium)

                        // ✅ رصّ كرت لكل باقة مع عدد الكروت المستخدمة منها
                        binding.reportContainer.removeAllViews()
                        for ((price, count) in sortedStats) {
                            val card = LinearLayout(this@ReportsActivity).apply {
                                orientation = LinearLayout.VERTICAL
                                setPadding(24, 16, 24, 16)
                                setBackgroundColor("#FFFFFF".toColorInt()) // ✅ لون خلفية أبيض خالص
                                layoutParams = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    setMargins(0, 12, 0, 12)
                                }
                                elevation = 6f
                            }

                            val tvLabel = TextView(this@ReportsActivity).apply {
                                // The left-to-right marks keep the count and the price in reading
                                // order inside the right-to-left label, even when the price mixes
                                // digits and Latin characters.
                                val rawText = String.format(Locale.ENGLISH, "%d \u0643\u0631\u062a \u0645\u0646 \u0627\u0644\u0628\u0627\u0642\u0629: \u200e%s", count, price)
                                text = "\u200e" + rawText
                                textSize = 18f
                                setPadding(12, 12, 12, 12)
                                setTextColor("#00796B".toColorInt())
                                typeface = cairoFont
                                textDirection = View.TEXT_DIRECTION_ANY_RTL
                                layoutDirection = View.LAYOUT_DIRECTION_RTL
                                textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                            }

                            card.addView(tvLabel)
                            binding.reportContainer.addView(card)
                        }

                        // The chart is set up again on every load, and invalidate redraws it with
                        // the new data.
                        binding.pieChart.data = pieData
                        binding.pieChart.description.isEnabled = false
                        binding.pieChart.centerText = "%"
                        binding.pieChart.setCenterTextSize(50f)
                        binding.pieChart.setCenterTextColor("#00796B".toColorInt())
                        binding.pieChart.setCenterTextTypeface(ResourcesCompat.getFont(this@ReportsActivity, R.font.cairo_medium))
                        binding.pieChart.setEntryLabelTextSize(12f)
                        binding.pieChart.setUsePercentValues(true)
                        binding.pieChart.invalidate()
                        binding.progressBar.visibility = View.GONE
                    }
                } else {
                    // Reached when no script survived the range and field checks. The old cards
                    // are removed so earlier results do not remain on screen.
                    withContext(Dispatchers.Main) {
                        binding.tvReportsTitle.text = "\u0644\u0627 \u062a\u0648\u062c\u062f \u0646\u062a\u0627\u0626\u062c \u0641\u064a \u0647\u0630\u0627 \u0627\u0644\u0646\u0637\u0627\u0642 \u0627\u0644\u0632\u0645\u0646\u064a!"
                        binding.reportContainer.removeAllViews()
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown outside the date parsing ends the load here, and the
                // exception's message is shown under the title.
                withContext(Dispatchers.Main) {
                    binding.tvReportsTitle.text = "\u062d\u062f\u062b \u062e\u0637\u0623 \u0623\u062b\u0646\u0627\u0621 \u0627\u0644\u062a\u062d\u0644\u064a\u0644!"
                    binding.reportContainer.removeAllViews()
                    val err = TextView(this@ReportsActivity).apply {
                        // ✅ إظهار الخطأ الحقيقي لنعرف سببه 🔍
                        text = e.message ?: "\u062e\u0637\u0623 \u063a\u064a\u0631 \u0645\u0639\u0631\u0648\u0641"
                        setTextColor(Color.RED)
                        textSize = 16f
                    }
                    binding.reportContainer.addView(err)
                }
            } finally {
                // Every way out of the load, not only a shown report, hides the progress bar.
                withContext(Dispatchers.Main) { binding.progressBar.visibility = View.GONE }
            }
        }
    }

    /**
     * Cancels any load still running, so its next suspension, such as a withContext switch, ends
     * it before it touches the destroyed views.
     */
    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }
}
