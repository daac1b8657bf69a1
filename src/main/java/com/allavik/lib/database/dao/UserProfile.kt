/*
 * Stores a user's profile as an ObjectBox entity; every field has a default, so UserProfile()
 * yields placeholders such as nickname UnKnown.
 */
package com.allavik.lib.database.dao

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class UserProfile(
    @Id
    var id: Long = 0,
    var nickname: String = "UnKnown",
    var avatar: String = "",
    var gender: Int = 0,
    var birthday: String = "2000-01-01",
    var university: String = "UnKnown",
    var momentCover: String = "",
    var signature: String = ""
)
