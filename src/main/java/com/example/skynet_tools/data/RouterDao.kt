/*
 * Room access to the routers table: inserts one saved login and reads back all rows.
 */
package com.example.skynet_tools.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface RouterDao {
    @Insert
    suspend fun insert(router: RouterEntity)

    @Query("SELECT * FROM routers")
    suspend fun getAllRouters(): List<RouterEntity>
}
