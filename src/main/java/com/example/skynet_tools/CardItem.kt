package com.example.skynet_tools

/**
 * A generated card: its number, profile, 1-based serial and comment (the date it was made).
 */
data class CardItem(
    val number: String,
    val profile: String,
    val index: Int,
    val comment: String
)
