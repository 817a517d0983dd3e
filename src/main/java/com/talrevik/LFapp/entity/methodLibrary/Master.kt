package com.talrevik.LFapp.entity.methodLibrary

import java.io.Serializable

/***
 *@文件说明 课程文件
 */
data class Master(
    val learndeep: Double, val method_id: String, val method_name: String,
    val url_left: String, val url_right: String
) : Serializable {
}
