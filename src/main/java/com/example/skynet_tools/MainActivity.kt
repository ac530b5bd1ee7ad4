package com.example.skynet_tools

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.skynet_tools.databinding.ActivityMainBinding
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.Socket
import javax.net.SocketFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.legrange.mikrotik.ApiConnection

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private var selectedRouter: RouterDevice? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window.decorView.layoutDirection = android.util.LayoutDirection.RTL

        loadSavedData()
        binding.recyclerRouters.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        binding.btnScanRouters.setOnClickListener {
            scanRouters()
        }

        binding.btnSupport.setOnClickListener {
            val phoneNumber = "+15550100000"
            val url = "https://wa.me/${phoneNumber.replace("+", "")}"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }

        // زر الاتصال
        binding.btnConnect.setOnClickListener {
            // An empty username field keeps the built-in account.
            val username = binding.etUsername.text.toString().ifEmpty { "api-user" }
            val password = binding.etPassword.text.toString()
            val routerAddress = binding.etIPAddress.text.toString()

            if (routerAddress.isEmpty()) {
                Toast.makeText(this, "ادخل عنوان الراوتر (IP أو Host)", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val parts = routerAddress.split(":")
                    val host = parts[0]
                    val port = if (parts.size > 1) parts[1].toInt() else 8728

                    val api = ApiConnection.connect(SocketFactory.getDefault(), host, port, 2000)
                    // A refused login closes the connection it opened.
                    try { api.login(username, password) } catch (e: Exception) { api.close(); throw e }

                    RouterSession.routerIP = host
                    RouterSession.routerPort = port
                    RouterSession.username = username
                    RouterSession.password = password
                    RouterSession.apiConnection = api
                    RouterSession.restoreScope()

                    withContext(Dispatchers.Main) {
                        Toast.makeText(this@MainActivity, "✅ تم الاتصال بالراوتر $host:$port", Toast.LENGTH_SHORT).show()
                        val intent = Intent(this@MainActivity, RouterInfoActivity::class.java)
                        intent.putExtra("ROUTER_IP", host)
                        intent.putExtra("ROUTER_PORT", port)
                        intent.putExtra("USERNAME", username)
                        intent.putExtra("PASSWORD", password)
                        startActivity(intent)

                        if (binding.chkRemember.isChecked) {
                            saveData(routerAddress, username, password)
                        } else {
                            clearData()
                        }
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) {
                        Toast.makeText(this@MainActivity, "❌ فشل الاتصال: ${e.message}", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    private fun scanRouters() {
        binding.progressScan.visibility = View.VISIBLE
        binding.recyclerRouters.visibility = View.GONE

        CoroutineScope(Dispatchers.IO).launch {
            val foundRouters = mutableListOf<RouterDevice>()
            val localIPs = getLocalSubnetIPs()

            for (ip in localIPs) {
                try {
                    Socket().use { socket ->
                        socket.connect(InetSocketAddress(ip, 8728), 10)

                        // نحاول الاتصال وجلب الاسم
                        var routerName = "MikroTik Router"
                        try {
                            // use closes the connection also when the login is refused.
                            ApiConnection.connect(ip).use { api ->
                                api.login("admin", "")
                                val info = api.execute("/system/identity/print")
                                if (info.isNotEmpty()) routerName = info[0]["name"] ?: routerName
                            }
                        } catch (_: Exception) {}

                        foundRouters.add(RouterDevice(ip, routerName))
                    }
                } catch (_: Exception) {}
            }

            withContext(Dispatchers.Main) {
                binding.progressScan.visibility = View.GONE
                if (foundRouters.isEmpty()) {
                    Toast.makeText(this@MainActivity, "لم يتم العثور على أي راوتر", Toast.LENGTH_SHORT).show()
                } else {
                    binding.recyclerRouters.visibility = View.VISIBLE
                    binding.recyclerRouters.adapter = DeviceAdapter(foundRouters) { device ->
                        selectedRouter = device
                        binding.etIPAddress.setText(device.ip)
                        Toast.makeText(this@MainActivity, "اخترت ${device.ip}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    private fun getLocalSubnetIPs(): List<String> {
        val ips = mutableListOf<String>()
        val interfaces = NetworkInterface.getNetworkInterfaces()
        while (interfaces.hasMoreElements()) {
            val networkInterface = interfaces.nextElement()
            for (addr in networkInterface.inetAddresses) {
                if (!addr.isLoopbackAddress && addr != null) {
                    val ip = addr.hostAddress
                    // only private-range addresses are scanned
                    if (ip == null || !ip.startsWith("192.") && !ip.startsWith("10.") && !ip.startsWith("172.")) continue
                    val prefix = ip.substringBeforeLast(".")
                    for (i in 1..254) {
                        ips.add("$prefix.$i")
                    }
                    return ips
                }
            }
        }
        return ips
    }

    // ---- حفظ البيانات ----
    fun saveData(ip: String, user: String, pass: String) {
        val prefs = getSharedPreferences("RouterPrefs", MODE_PRIVATE)
        prefs.edit().putString("IP", ip).putString("USER", user).putString("PASS", pass).apply()
    }

    private fun loadSavedData() {
        val prefs = getSharedPreferences("RouterPrefs", MODE_PRIVATE)
        val savedIP = prefs.getString("IP", "")
        val savedUser = prefs.getString("USER", "")
        val savedPass = prefs.getString("PASS", "")

        if (!savedIP.isNullOrEmpty()) {
            binding.etIPAddress.setText(savedIP)
            binding.etUsername.setText(savedUser)
            binding.etPassword.setText(savedPass)
            binding.chkRemember.isChecked = true
        }
    }

    fun clearData() {
        val prefs = getSharedPreferences("RouterPrefs", MODE_PRIVATE)
        prefs.edit().clear().apply()
    }
}
