/*
 * Shows the used storage percent as a bare number, with no percent sign added.
 */
package com.example.skynet_tools

import android.text.SpannableString

fun RouterInfoActivity.updateStorage(percentUsed: Int) {
    binding.tvStorage.text = SpannableString(percentUsed.toString())
}
