/*
 * Holds a moment's id and type with a like flag and comment text.
 */
package com.allavik.allavik.domain.model

data class Interact(val momentId: Long,
                    val momentType: Int,
                    val like: Boolean,  // true 表示点赞
                    val comment: String   // 评论内容
)
