/*
 * Holds one router interface; type defaults to empty and running to false when omitted.
 */
package com.example.skynet_tools

data class RouterInterface(
    val name: String,
    val type: String = "",
    val running: Boolean = false
)
