/*
 * Defines a stored said entry: fixed text plus a mutable update Date, with an ObjectBox id that
 * stays 0 until stored. equals and hashCode both cover id, content and updateTime, so changing
 * updateTime changes both.
 */
package com.allavik.lib.database.dao

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import java.util.Date

@Entity
class Said constructor(
    @Id
    var id: Long = 0, // objectBox id
    val content: String,
    var updateTime: Date
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Said

        if (id != other.id) return false
        if (content != other.content) return false
        if (updateTime != other.updateTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + updateTime.hashCode()
        return result
    }
}
