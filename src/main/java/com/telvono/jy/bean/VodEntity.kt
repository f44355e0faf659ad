/*
 * Room entity stored in the videoHistory table, keeping name, play_url and start_time as text.
 */
package com.telvono.jy.bean

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose

@Entity(tableName = "videoHistory")
data class VodEntity(
        @Expose
        @PrimaryKey(autoGenerate = true)
        val id:Int,
        @Expose
        val name:String,
        @Expose
        val play_url:String,
        @Expose
        val start_time:String
)
