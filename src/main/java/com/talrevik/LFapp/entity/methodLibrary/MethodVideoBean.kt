package com.talrevik.LFapp.entity.methodLibrary

/**
 * @Description    讲解视频
 */

data class MethodVideoBean(
    var v_name: String, var v_id: String, var price: Double, var flag: Int,
    var file_id: String
) {
}
