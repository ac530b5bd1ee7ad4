/*
 * Refreshes the live traffic readouts: the rx and tx bit rates pass through formatBits, and the
 * user count turns dark blue.
 */
package com.example.skynet_tools

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

fun RouterInfoActivity.updateRouterTraffic(rxBps: Long, txBps: Long, usersCount: String) {
    binding.tvDownload.text = formatBits(rxBps).toString()
    binding.tvUpload.text = formatBits(txBps).toString()
    binding.tvHotspotUsers.text = SpannableString(usersCount).apply {
        // The span runs from 0 to the text length, so it covers the whole count; the exclusive
        // flags stop it spreading to text inserted at either end.
        setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this@updateRouterTraffic, android.R.color.holo_blue_dark)),
            0, usersCount.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
