/*
 * Serializable pairing of a master string with its list of Recommend entries.
 */
package com.talrevik.LFapp.entity.methodLibrary

import java.io.Serializable

data class LearningCouseBean(val master: String, val learning: List<Recommend>) : Serializable {
}
