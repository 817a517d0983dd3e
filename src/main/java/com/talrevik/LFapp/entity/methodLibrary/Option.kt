/*
 * Immutable answer option whose five fields are all strings, score included; Serializable so it
 * can go inside serialized questions.
 */
package com.talrevik.LFapp.entity.methodLibrary

import java.io.Serializable

data class Option(
    val content: String,
    val imageUrl: String,
    val instructions: String,
    val score: String,
    val type: String
): Serializable
