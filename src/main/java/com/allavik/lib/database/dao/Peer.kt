package com.allavik.lib.database.dao

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

/**
 * emAccount is lateinit, so reading it before it is set throws.
 */
@Entity
class Peer{
    @Id
    var id : Long = 0
    lateinit var emAccount : String // 谁匹配上的？
    var peerContent : String? = null
    var selfContent :String? = null
    lateinit var profile: ToOne<UserProfile> // 对方的信息
    var remark : String? = null
    var peerState: Int = 0 // 匹配状态
    var email:String? = "UnKnown"
    var successTimestamp: Long? = 0L // 成功匹配的时间戳
    var confidence: Int? = 0

    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    init {
        profile = ToOne(this, PeerEntityInfo.profileRelation)
    }
}
