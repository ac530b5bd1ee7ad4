/*
 * Holds a router's IP address and an identity defaulting to empty.
 */
package com.example.skynet_tools

data class RouterDevice(
    val ip: String,
    val identity: String = ""
)
