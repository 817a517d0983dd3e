/*
 * Serializable bundle of Master and Recommend lists, handed to the course view's showCourseData.
 */
package com.talrevik.LFapp.entity.methodLibrary

import java.io.Serializable

data class MethodCourseBean(val master: List<Master>, val recommend: List<Recommend>) :
    Serializable {
}
