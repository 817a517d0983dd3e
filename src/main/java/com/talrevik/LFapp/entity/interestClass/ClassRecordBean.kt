package com.talrevik.LFapp.entity.interestClass

/**
 * @Description    课程
 */

data class ClassRecordBean(val recordCourseBean: RecordCourseBean,val courseType:String,val detailBean: RecordCourseDetailBean)
