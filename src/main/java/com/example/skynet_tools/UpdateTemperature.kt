/*
 * Shows the temperature text exactly as passed, colored dark red across its full length.
 */
package com.example.skynet_tools

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

fun RouterInfoActivity.updateTemperature(temperature: String) {
    binding.tvTemperature.text = SpannableString(temperature).apply {
        // The activity serves as the Context for resolving the platform color resource, so the
        // extension needs no other handle.
        setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this@updateTemperature, android.R.color.holo_red_dark)),
            0, temperature.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
