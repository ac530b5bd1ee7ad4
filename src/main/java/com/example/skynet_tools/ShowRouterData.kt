/*
 * Fills the router info screen once data arrives: hides the progress bar, then sets the name,
 * uptime, version and interface list.
 */
package com.example.skynet_tools

import android.text.SpannableString
import android.view.View

fun RouterInfoActivity.showRouterData(
    routerName: String,
    uptime: String,
    version: String,
    ifaces: List<RouterInterface>
) {
    binding.progressBar.visibility = View.GONE
    binding.tvRouterName.text = routerName
    binding.tvUptime.text = SpannableString(uptime)
    binding.tvVersion.text = "RouterOS: $version"
    adapter.updateList(ifaces)
}
