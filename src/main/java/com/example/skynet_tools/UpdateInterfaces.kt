/*
 * Passes a fresh interface list to the adapter without touching the other screen fields.
 */
package com.example.skynet_tools

fun RouterInfoActivity.updateInterfaces(ifaces: List<RouterInterface>) {
    adapter.updateList(ifaces)
}
