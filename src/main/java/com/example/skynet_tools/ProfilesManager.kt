/*
 * Fetches hotspot user profile names from the router on an IO coroutine, drops "default", caches
 * the list in memory and delivers it on the main thread. loadProfiles serves the cache when set;
 * clearCache and reloadProfiles null it so the next load queries the router again.
 */
package com.example.skynet_tools

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ProfilesManager {
    /**
     * Null means not fetched; an empty list is still cached after failed attempts and served until
     * cleared.
     */
    private var cachedProfiles: List<String>? = null
    /**
     * SupervisorJob stops one failed load from cancelling other loads.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun loadProfiles(context: Context, onComplete: (List<String>) -> Unit) {
        scope.launch {
            cachedProfiles?.let {
                withContext(Dispatchers.Main) { onComplete(it) }
                return@launch
            }

            var profiles: List<Map<String, Any?>>? = null
            var attempts = 0
            val maxAttempts = 5

            // Retry with a one-second pause until the router returns profiles or attempts run out
            while (profiles.isNullOrEmpty() && attempts < maxAttempts) {
                attempts++
                try {
                    profiles = RouterSession.safeExecute("/ip/hotspot/user/profile/print")
                } catch (_: Exception) {
                    profiles = null
                }

                if (profiles.isNullOrEmpty()) {
                    delay(1000)
                }
            }

            // Case-insensitive, so ["Default", "Staff"] becomes ["Staff"]; null profiles give an
            // empty list.
            val profileNames = profiles?.mapNotNull { it["name"]?.toString() }?.filter { name ->
                name.lowercase() != "default"
            } ?: emptyList()

            cachedProfiles = profileNames

            withContext(Dispatchers.Main) {
                onComplete(profileNames)
            }
        }
    }

    fun clearCache() {
        cachedProfiles = null
    }

    fun reloadProfiles(context: Context, onComplete: (List<String>) -> Unit) {
        cachedProfiles = null
        loadProfiles(context, onComplete)
    }
}
