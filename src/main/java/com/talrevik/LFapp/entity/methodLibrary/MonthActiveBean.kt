/*
 * Holds one monthly activity record as immutable values, mostly strings, plus an integer sort_num
 * and a boolean state.
 */
package com.talrevik.LFapp.entity.methodLibrary

data class MonthActiveBean(
    val check_num: String,
    val create_time: String,
    val end_time: String,
    val ma_id: String,
    val ma_pic: String,
    val ma_url: String,
    val sort_num: Int,
    val start_time: String,
    val state: Boolean,
    val title: String
)
