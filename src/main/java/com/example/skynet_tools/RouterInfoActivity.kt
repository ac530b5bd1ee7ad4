package com.example.skynet_tools

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.example.skynet_tools.databinding.ActivityRouterInfoBinding
import java.util.Locale
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RouterInfoActivity : AppCompatActivity() {

    internal lateinit var binding: ActivityRouterInfoBinding
    internal lateinit var adapter: InterfacesAdapter

    private var routerIP: String = ""
    private var routerPort: Int = 8728
    private var username: String = ""
    private var password: String = ""

    // هذا هو الـ CoroutineScope الذي سيتحكم في حياة العمليات في هذه الشاشة
    private var scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // حفظ الواجهة الجارية للمراقبة
    private var monitoredInterface: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRouterInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // تحميل البروفايلات مرة واحدة عند فتح الشاشة وبشكل غير معطّل للـ UI
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // This load runs in its own scope, so the cancellations in onPause and onDestroy
                // do not stop it, and any failure is dropped.
                ProfilesManager.loadProfiles(this@RouterInfoActivity) {}
            } catch (_: Exception) {}
        }

        // استقبال بيانات الراوتر من الـ Intent
        routerIP = intent.getStringExtra("ROUTER_IP") ?: routerIP
        // A missing extra keeps the field default, so the port falls back to 8728.
        routerPort = intent.getIntExtra("ROUTER_PORT", routerPort)
        username = intent.getStringExtra("USERNAME") ?: username
        password = intent.getStringExtra("PASSWORD") ?: password

        // إعداد RecyclerView
        adapter = InterfacesAdapter(ArrayList()) { name ->
            monitoredInterface = name
            Toast.makeText(this, "واجهة مراقبة: $name", Toast.LENGTH_SHORT).show()
        }
        binding.recyclerInterfaces.layoutManager = GridLayoutManager(this, 5)
        binding.recyclerInterfaces.adapter = adapter
        // The port is shown only when it differs from the default 8728.
        binding.tvRouterIP.text = if (routerPort == 8728) routerIP else "$routerIP:$routerPort"

        // زر قطع الاتصال (مع حوار تأكيد مخصص)
        binding.btnDisconnect.setOnClickListener {
            val builder = AlertDialog.Builder(this)
            val title = "تأكيد الخروج"
            val message = "هل تريد الخروج من التطبيق؟"
            // بناء عنوان الحوار مخصص بخط عربي
            val titleView = TextView(this).apply {
                text = title
                setTextSize(20f)
                setPadding(40, 40, 40, 10)
                // ربط الخط العربي
                typeface = ResourcesCompat.getFont(context, R.font.cairo_medium)
            }
            // بناء رسالة الحوار مخصصة
            val messageView = TextView(this).apply {
                text = message
                setTextSize(16f)
                setPadding(40, 10, 40, 30)
                typeface = ResourcesCompat.getFont(context, R.font.cairo_medium)
            }
            builder.setCustomTitle(titleView)
            builder.setView(messageView)
            // زر نعم
            builder.setPositiveButton("نعم") { _, _ ->
                // عند تأكيد الإنهاء: قطع الاتصال، وإلغاء كل الكوروتينات، وإنهاء جميع الأنشطة وإغلاق التطبيق
                RouterSession.disconnect() // قطع الاتصال الكلي
                // تأكد من إلغاء أي عمليات جارية (scope.cancel)
                scope.cancel()
                // إغلاق جميع الأنشطة وإنهاء العملية
                this@RouterInfoActivity.finishAffinity()
                // The session is closed and the scope cancelled first, because nothing after
                // killing the process runs.
                android.os.Process.killProcess(android.os.Process.myPid())
                exitProcess(0)
            }
            // زر إلغاء
            builder.setNegativeButton("إلغاء") { dlg, _ ->
                dlg.dismiss()
            }
            // Dialog buttons exist only after show(), so their font is set after the dialog is
            // shown.
            val alertDialog = builder.create()
            // عرض الحوار
            alertDialog.show()
            // تطبيق الخط العربي على أزرار الحوار
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)?.typeface =
                ResourcesCompat.getFont(this, R.font.cairo_medium)
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.typeface =
                ResourcesCompat.getFont(this, R.font.cairo_medium)
        }

        binding.btnFollowCards.setOnClickListener {
            startActivity(Intent(this, CardsActivity::class.java))
        }
        binding.btnReports.setOnClickListener { startActivity(Intent(this, ReportsActivity::class.java)) }
        binding.btnInstantCard.setOnClickListener {
            // نبدأ شاشة الكرت الفوري مباشرة دون انتظار قراءة البروفايلات من الراوتر
            val intent = Intent(this, InstantCardActivity::class.java)
            startActivity(intent)
        }
        binding.btnManageCards.setOnClickListener { startActivity(Intent(this, ManageCardsActivity::class.java)) }
        binding.btnSupport.setOnClickListener {
            val phone = "+10000000000"
            // The wa.me link takes the number as digits only, so the leading "+" is removed.
            val url = "https://wa.me/${phone.replace("+", "")}"
            val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) }
            startActivity(intent)
        }
        binding.btnSupport3.setOnClickListener {
            val intent = Intent(this, SettingsActivity::class.java)
            startActivity(intent)
        }

        // Header fields are loaded here, and again in onResume only when a pause cut this load short.
        loadRouterData()
    }

    private fun loadRouterData() {
        binding.progressBar.visibility = View.VISIBLE
        scope.launch {
            // With no connection this throws before any command. The catch shows the message, and
            // none of the monitoring loops start.
            try {
                // التأكد من الاتصال قبل التنفيذ
                RouterSession.apiConnection ?: throw Exception("لا يوجد اتصال بالراوتر")

                // جلب البيانات الأساسية كما هي
                val identity = RouterSession.safeExecute("/system/identity/print")
                // If the identity reply has no name, the router IP is shown and stored in its
                // place.
                val name = identity?.getOrNull(0)?.get("name")?.toString() ?: routerIP
                RouterSession.routerName = name

                val resource = RouterSession.safeExecute("/system/resource/print")
                val uptime = formatUptime(resource?.getOrNull(0)?.get("uptime")?.toString() ?: "-")
                val version = resource?.getOrNull(0)?.get("version")?.toString() ?: "-"

                val ifaces = RouterSession.safeExecute("/interface/print") ?: emptyList()

                val ifaceList = mutableListOf<RouterInterface>()
                for (iface in ifaces) {
                    val ifaceName = iface["name"]?.toString() ?: continue
                    val ifaceType = iface["type"]?.toString() ?: ""
                    // A disabled interface is down also when the reply lacks the running field.
                    val ifaceRunning = iface["running"]?.toString() ?: iface["disabled"]?.toString()?.takeIf { it != "true" } ?: "false"
                    val isUp = ifaceRunning.equals("true", ignoreCase = true) || ifaceRunning == "1"

                    if (ifaceType.contains("ether", ignoreCase = true) ||
                        ifaceType.contains("wlan", ignoreCase = true) ||
                        ifaceType.contains("wifi", ignoreCase = true) ||
                        ifaceType.contains("wireless", ignoreCase = true)
                    ) {
                        ifaceList.add(RouterInterface(ifaceName, ifaceType, isUp))
                    }
                }

                // This fallback lists every named interface, with an empty type and up=true, when
                // none matched the type filter. The periodic refresh in monitorInterfacesLoop
                // falls back the same way.
                if (ifaceList.isEmpty()) {
                    for (iface in ifaces) {
                        val ifaceName = iface["name"]?.toString() ?: continue
                        ifaceList.add(RouterInterface(ifaceName, "", true))
                    }
                }

                // A choice already made by tapping an item is kept; otherwise the first listed
                // interface is monitored.
                if (monitoredInterface == null && ifaceList.isNotEmpty()) {
                    monitoredInterface = ifaceList.first().name
                }

                withContext(Dispatchers.Main) {
                    binding.progressBar.visibility = View.GONE
                    binding.tvRouterName.text = name
                    binding.tvUptime.text = uptime
                    binding.tvVersion.text = version
                    adapter.updateList(ifaceList)
                }

                // Each loop is a separate child of the SupervisorJob scope. The traffic loop
                // starts only when some interface exists.
                if (monitoredInterface != null) {
                    monitorRouterLoop(monitoredInterface!!)
                }

                monitorTemperatureLoop()
                monitorInterfacesLoop()
                monitorStorageLoop()

            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    binding.progressBar.visibility = View.GONE
                    Toast.makeText(this@RouterInfoActivity, e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    // Helper: دالة تنفيذ آمنة (retry) لاستخدامها عبر الـ loops
    private suspend fun safeExecute(command: String): List<Map<String, Any>>? {
        // The command is tried at most twice, 500 ms apart. A second failure propagates to the
        // calling loop's catch.
        return try {
            // استخدم safeExecute العام من RouterSession
            RouterSession.safeExecute(command)
        } catch (e: Exception) {
            // فشل أول محاولة؛ ننتظر قليلاً ثم نعيد المحاولة
            delay(500)
            // حاول تنفيذ الأمر مرة أخرى
            RouterSession.safeExecute(command)
        }
    }

    // حلقة قياس الترافيك
    private fun monitorRouterLoop(ifaceName: String) {
        // Each pass asks for the interface picked last, so a tap takes effect within a pass; until
        // a tap it is the one the loop started with.
        scope.launch {
            while (isActive) {
                try {
                    val traffic = safeExecute("/interface/monitor-traffic interface=${monitoredInterface ?: ifaceName} once")
                    // A missing or non-numeric rate counts as 0, shown as "0 bps".
                    val rxBits = traffic?.getOrNull(0)?.get("rx-bits-per-second")?.toString()?.toLongOrNull() ?: 0L
                    val txBits = traffic?.getOrNull(0)?.get("tx-bits-per-second")?.toString()?.toLongOrNull() ?: 0L
                    // count-only replies with the count under "ret". A missing value or a failed
                    // call shows 0 without blanking the traffic fields.
                    val hotspotUsers = try {
                        val resp = safeExecute("/ip/hotspot/active/print count-only")
                        resp?.firstOrNull()?.get("ret")?.toString() ?: "0"
                    } catch (_: Exception) { "0" }
                    withContext(Dispatchers.Main) {
                        binding.tvDownload.text = formatBits(rxBits)
                        binding.tvUpload.text = formatBits(txBits)
                        binding.tvHotspotUsers.text = hotspotUsers
                    }
                } catch (_: Exception) {
                    withContext(Dispatchers.Main) {
                        binding.tvDownload.text = "-"
                        binding.tvUpload.text = "-"
                    }
                }
                // The period is one second plus the time the commands take.
                delay(1000)
            }
        }
    }

    // حلقة مراقبة الحرارة
    private fun monitorTemperatureLoop() {
        scope.launch {
            while (isActive) {
                try {
                    val tempHealth = safeExecute("/system/health/print")
                    // Only the health entry named cpu-temperature is used; "-" is shown when it is
                    // absent.
                    val temp = tempHealth?.firstOrNull { it["name"]?.toString() == "cpu-temperature" }?.get("value")?.toString() ?: "-"
                    withContext(Dispatchers.Main) { binding.tvTemperature.text = temp }
                } catch (_: Exception) { /* ignore errors silently */ }
                delay(6000) // تحديث كل 6 ثواني
            }
        }
    }

    // حلقة مراقبة الواجهات
    private fun monitorInterfacesLoop() {
        scope.launch {
            while (isActive) {
                try {
                    val ifaces = safeExecute("/interface/print") ?: emptyList()
                    val ifaceList = mutableListOf<RouterInterface>()
                    for (iface in ifaces) {
                        val name = iface["name"]?.toString() ?: continue
                        val type = iface["type"]?.toString() ?: ""
                        val running = iface["running"]?.toString() ?: iface["disabled"]?.toString()?.takeIf { it != "true" } ?: "false"
                        val isUp = running.equals("true", ignoreCase = true) || running == "1"
                        if (type.contains("ether", ignoreCase = true) || type.contains("wlan", ignoreCase = true) || type.contains("wifi", ignoreCase = true) || type.contains("wireless", ignoreCase = true)) {
                            ifaceList.add(RouterInterface(name, type, isUp))
                        }
                    }
                    if (ifaceList.isEmpty()) {
                        for (iface in ifaces) {
                            val name = iface["name"]?.toString() ?: continue
                            ifaceList.add(RouterInterface(name, "", true))
                        }
                    }
                    withContext(Dispatchers.Main) { adapter.updateList(ifaceList) }
                } catch (_: Exception) {}
                delay(2000)
            }
        }
    }

    // حلقة مراقبة التخزين
    private fun monitorStorageLoop() {
        scope.launch {
            while (isActive) {
                try {
                    val resource = safeExecute("/system/resource/print")
                    val totalHDD = resource?.getOrNull(0)?.get("total-hdd-space")?.toString()?.toLongOrNull() ?: 0L
                    val freeHDD = resource?.getOrNull(0)?.get("free-hdd-space")?.toString()?.toLongOrNull() ?: 0L
                    // The free share is floored, so the used share rounds up. For example, total
                    // 1000 and free 333 give 33, so 67% is shown. A zero or missing total shows
                    // 0%.
                    val usedPercent = if (totalHDD > 0) 100 - ((freeHDD * 100 / totalHDD).toInt()) else 0
                    withContext(Dispatchers.Main) { binding.tvStorage.text = "$usedPercent%" }
                } catch (_: Exception) {}
                delay(6000)
            }
        }
    }

    private fun formatUptime(uptime: String): String {
        // Every group is optional, so find always matches, if need be with an empty match at the
        // start. For example, "-" gives "0 دقيقة".
        val regex = Regex("(?:(\\d+)w)?(?:(\\d+)d)?(?:(\\d+)h)?(?:(\\d+)m)?(?:(\\d+)s)?")
        val matchResult = regex.find(uptime) ?: return uptime
        // Seconds are captured but never shown. For example, "1w2d3h4m5s" gives "1 أسبوع 2 يوم 3
        // ساعة 4 دقيقة".
        val weeks = matchResult.groupValues[1].ifEmpty { "0" }.toInt()

        val days = matchResult.groupValues[2].ifEmpty { "0" }.toInt()
        val hours = matchResult.groupValues[3].ifEmpty { "0" }.toInt()
        val minutes = matchResult.groupValues[4].ifEmpty { "0" }.toInt()
        val result = mutableListOf<String>()
        if (weeks > 0) result.add("$weeks أسبوع")
        if (days > 0) result.add("$days يوم")
        if (hours > 0) result.add("$hours ساعة")
        if (minutes > 0) result.add("$minutes دقيقة")
        return if (result.isNotEmpty()) result.joinToString(" ") else "0 دقيقة"
    }

    // تحويل bps إلى وحدة مقروءة (bps, kbps, Mbps)
    fun formatBits(bitsPerSec: Long): String {
        // Units step by 1024. For example, 1572864 gives 1536 kb and 1.5 mb, so "1.50 Mbps". 2048
        // gives "2.0 kbps", and 512 gives "512 bps".
        val kb = bitsPerSec / 1024.0
        val mb = kb / 1024.0
        return when {
            mb >= 1 -> "%.2f Mbps".format(Locale.ENGLISH, mb)
            kb >= 1 -> "%.1f kbps".format(Locale.ENGLISH, kb)
            else -> "%d bps".format(Locale.ENGLISH, bitsPerSec)
        }
    }

    private fun disconnectRouter() {
        RouterSession.disconnect()
        // إلغاء جميع الكوروتينات عند قطع الاتصال يدويًا
        scope.cancel()
        // The scope is cancelled above, so the loops stop refreshing the fields reset here.
        runOnUiThread {
            binding.tvRouterName.text = "-"
            binding.tvUptime.text = "-"
            binding.tvVersion.text = "-"
            binding.tvDownload.text = "0 KB/s"
            binding.tvUpload.text = "0 KB/s"
            binding.tvHotspotUsers.text = "-"
            binding.tvTemperature.text = "-"
            binding.tvStorage.text = "-"
            adapter.updateList(emptyList())
        }
        Toast.makeText(this, "تم قطع الاتصال بالراوتر", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onDestroy() {
        // Cancelling an already cancelled scope has no effect, so this is harmless after onPause.
        super.onDestroy()
        // ضمان عدم وجود تسريب
        scope.cancel()
    }

    /**
     * Every loop stops while the screen is not in front. onResume creates a new scope, because a
     * cancelled scope cannot launch again.
     */
    override fun onPause() {
        super.onPause()
        // عند إغلاق الشاشة أو التطبيق، إلغاء جميع العمليات الجارية
        scope.cancel()
    }

    override fun onResume() {
        super.onResume()
        // عند العودة إلى الشاشة بعد إلغاء الـ scope، إنشاء scope جديد وإعادة بدء المراقبة
        if (!scope.isActive) {
            scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
            // A first load cut short by the pause left its progress bar showing; it runs again and
            // starts the loops itself.
            if (binding.progressBar.visibility == View.VISIBLE) return loadRouterData()
            monitoredInterface?.let { monitorRouterLoop(it) }
            monitorTemperatureLoop()
            monitorInterfacesLoop()
            monitorStorageLoop()
        }
    }
}
