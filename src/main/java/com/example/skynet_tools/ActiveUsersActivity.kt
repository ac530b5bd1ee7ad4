/*
 * Shows the router's active hotspot sessions. onCreate binds the screen and its header, then
 * starts a background coroutine that runs /ip/hotspot/active/print through RouterSession and turns
 * each returned row into a RouterDevice of address and user. It then switches to the main thread
 * to set the count label and a DeviceAdapter. The activity owns the scope and cancels it in
 * onDestroy, so a query still running when the screen closes is dropped.
 */
package com.example.skynet_tools

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.skynet_tools.databinding.ActivityActiveUsersBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists the router's active hotspot sessions (user and address).
 */
class ActiveUsersActivity : AppCompatActivity() {

    private lateinit var binding: ActivityActiveUsersBinding
    /**
     * The IO dispatcher keeps the router call off the main thread, and SupervisorJob stops one
     * failed child from cancelling the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityActiveUsersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.headerLayout.tvRouterName.text = RouterSession.routerName
        binding.headerLayout.btnBack.setOnClickListener { finish() }
        binding.recyclerActiveUsers.layoutManager = LinearLayoutManager(this)

        scope.launch {
            // A null result from safeExecute becomes an empty list, so the label then reads a
            // count of 0 instead of failing.
            val active = RouterSession.safeExecute("/ip/hotspot/active/print") ?: emptyList()
            // A row that lacks address or user gets an empty string for that field, so every
            // session still shows as a row.
            val users = active.map { RouterDevice(it["address"]?.toString() ?: "", it["user"]?.toString() ?: "") }
            withContext(Dispatchers.Main) {
                binding.tvActiveUsersPage.text = "المستخدمون النشطون: ${users.size}"
                binding.recyclerActiveUsers.adapter = DeviceAdapter(users) {}
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }
}
