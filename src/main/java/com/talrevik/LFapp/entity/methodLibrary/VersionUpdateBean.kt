/*
 * Plain data holder for a version update, including content lines and a link.
 */
package com.talrevik.LFapp.entity.methodLibrary

data class VersionUpdateBean(
    val content: List<String>,
    val link: String,
    val sort_num: Int,
    val status: Int,
    val versionCode: Int,
    val versionName: String
)
