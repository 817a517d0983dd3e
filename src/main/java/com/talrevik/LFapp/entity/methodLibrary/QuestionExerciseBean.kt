/*
 * Describes one exercise question with its options, correct answer and analysis; myAnswer and
 * index are mutable, and changing them also changes equals and hashCode.
 */
package com.talrevik.LFapp.entity.methodLibrary

import java.io.Serializable

data class QuestionExerciseBean(
    val Type: String,
    val analysis: String,
    val content: String,
    val correctAnswer: String,
    val id: String,
    val imageUrl: String,
    val methodid: String,
    val options: List<Option>,
    var myAnswer: String? = "",
    var index: Int
): Serializable
