/*
 * Holds notification and matching settings as an ObjectBox entity; all four notification switches
 * default to on, intentGender to 2 and matchStatus to 0.
 */
package com.allavik.lib.database.dao

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class UserSettings(
    @Id
    var id: Long = 0,
    var notifyMsgBackground: Boolean = true, // 通知
    var notifyMsgDetail: Boolean = true,
    var notifySoundPlay: Boolean = true,
    var notifyVibrate: Boolean = true,
    var intentGender: Int = 2, // 匹配对象的性别要求
    var matchStatus: Int = 0, // 匹配状态
)
