/*
 * Serializable pairing of a cached exercise list with its cache time.
 */
package com.talrevik.LFapp.entity.methodLibrary

import java.io.Serializable

data class RecordQuestion(
                    var time : Long = 0L,// 缓存时间
                    var data : MutableList<QuestionExerciseBean>// 习题集
):Serializable {

}
