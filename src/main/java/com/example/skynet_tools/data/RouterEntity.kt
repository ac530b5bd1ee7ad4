package com.example.skynet_tools.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A saved router login, a row of the routers table.
 */
@Entity(tableName = "routers")
data class RouterEntity(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val ipAddress: String?,
    val username: String?,
    val password: String?
)
