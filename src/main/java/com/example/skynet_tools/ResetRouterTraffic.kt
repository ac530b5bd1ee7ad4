/*
 * Resets the traffic readouts to zero rates and the hotspot user count to a dash.
 */
package com.example.skynet_tools

fun RouterInfoActivity.resetRouterTraffic() {
    binding.tvDownload.text = "0 KB/s"
    binding.tvUpload.text = "0 KB/s"
    binding.tvHotspotUsers.text = "-"
}
