/*
 * Defines the ObjectBox entity for a moment: an account's timestamped post with optional text,
 * nine separate nullable picture slots and an authority value that defaults to 1. Comments attach
 * through a ToMany relation that the init block builds against MomentEntityInfo. equals, hashCode
 * and toString each walk the same field list by hand, so a new field must be added to all three.
 */
package com.allavik.lib.database.dao

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToMany

@Entity
class Moment constructor(
    @Id var id: Long = 0, // objectBox id
    val momentId: Long, // 动态id
    val emAccount: String, // 谁的？
    val timestamp: Long,// 发送时间
    var content: String?, // 动态内容
    var picture0: String?,var picture1: String?,var picture2: String?,var picture3: String?,var picture4: String?,
    var picture5: String?,var picture6: String?,var picture7: String?,var picture8: String?,
    var authority: Int = 1
) {
    /**
     * Declared in the body, so it is not a constructor argument and is 0 on every fresh instance;
     * it still takes part in equals and hashCode.
     */
    var iLikeCommentId:Long = 0L
    // 关系
    lateinit var comments: ToMany<Comment>

    init {
        // Built in init because comments is lateinit; without this, reading comments on a new
        // Moment would throw.
        comments = ToMany(this, MomentEntityInfo.comments)
    }
    /**
     * Excluded from storage, so it comes back empty on every load, yet it still counts in equals
     * and hashCode.
     */
    @io.objectbox.annotation.Transient
    private val pictures: MutableList<String> = mutableListOf()

    /**
     * Kept as a plain JVM field and left out of storage; ObjectBox relations use it to reach the
     * store this object belongs to.
     */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    /**
     * Every field is compared, including id, so an unsaved copy (id 0) never equals its stored
     * twin.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes rejects null and any non-Moment in one step, so the cast below
        // cannot fail.
        if (other?.javaClass != javaClass) return false

        other as Moment

        if (id != other.id) return false
        if (momentId != other.momentId) return false
        if (emAccount != other.emAccount) return false
        if (timestamp != other.timestamp) return false
        if (content != other.content) return false
        if (picture0 != other.picture0) return false
        if (picture1 != other.picture1) return false
        if (picture2 != other.picture2) return false
        if (picture3 != other.picture3) return false
        if (picture4 != other.picture4) return false
        if (picture5 != other.picture5) return false
        if (picture6 != other.picture6) return false
        if (picture7 != other.picture7) return false
        if (picture8 != other.picture8) return false
        if (authority != other.authority) return false
        if (iLikeCommentId != other.iLikeCommentId) return false
        if (pictures != other.pictures) return false
        if (comments != other.comments) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: id 0 and momentId 7 give 31 * 0 + 7 = 7 before the next step; the field order
        // matches equals, so equal Moments hash alike.
        var result = id.hashCode()
        result = 31 * result + momentId.hashCode()
        result = 31 * result + emAccount.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (picture0?.hashCode() ?: 0)
        result = 31 * result + (picture1?.hashCode() ?: 0)
        result = 31 * result + (picture2?.hashCode() ?: 0)
        result = 31 * result + (picture3?.hashCode() ?: 0)
        result = 31 * result + (picture4?.hashCode() ?: 0)
        result = 31 * result + (picture5?.hashCode() ?: 0)
        result = 31 * result + (picture6?.hashCode() ?: 0)
        result = 31 * result + (picture7?.hashCode() ?: 0)
        result = 31 * result + (picture8?.hashCode() ?: 0)
        result = 31 * result + authority
        result = 31 * result + iLikeCommentId.hashCode()
        result = 31 * result + pictures.hashCode()
        result = 31 * result + comments.hashCode()
        return result
    }

    override fun toString(): String {
        return "Moment(id=$id, momentId=$momentId, emAccount='$emAccount', timestamp=$timestamp, content=$content, picture0=$picture0, picture1=$picture1, picture2=$picture2, picture3=$picture3, picture4=$picture4, picture5=$picture5, picture6=$picture6, picture7=$picture7, picture8=$picture8, authority=$authority, iLikeCommentId=$iLikeCommentId, pictures=$pictures, comments=$comments)"
    }


}
