package com.talrevik.LFapp.entity.interestClass

/**
 * @Description    科目
 */

data class CourseTabBean(val bct_id: String, val name: String)
