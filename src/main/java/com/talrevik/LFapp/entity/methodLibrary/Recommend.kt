/*
 * Holds one recommended method with a Double learndeep and two URLs; star alone is mutable and
 * counts toward equality.
 */
package com.talrevik.LFapp.entity.methodLibrary

import java.io.Serializable

data class Recommend (
    val learndeep: Double,
    val method_id: String,
    val method_name: String,
    val url_left: String,
    val url_right: String,
    var star: Int
): Serializable
