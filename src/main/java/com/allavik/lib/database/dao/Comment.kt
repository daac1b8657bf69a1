/*
 * ObjectBox entity for a comment on a moment; JvmName gives the boolean fields Java-style
 * isFirstComment and isRemoved getters.
 */
package com.allavik.lib.database.dao

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class Comment(
    @Id var id: Long = 0,
    val commentId: Long,
    val momentId: Long,
    @get:JvmName("isFirstComment") val firstComment: Boolean,
    val sequence: String,
    val timestamp: Long,
    val targetEMAccount: String,
    val replyEMAccount: String,
    val content: String,
    @get:JvmName("isRemoved") var removed: Boolean
)
