package com.allavik.lib.database.dao

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * ObjectBox entity for an invitation; as a data class, equality compares every field including id.
 */
@Entity
data class Invitation(
    @Id var id: Long = 0,
    var timestamp: Long,
    val emAccount: String,
    var name: String,
    var avatar: String,
    val gender: Int,
    val university: String,
    var notified: Boolean = false,
    var allowed: Boolean = false
)
