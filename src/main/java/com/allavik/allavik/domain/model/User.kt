/*
 * Represents the signed-in account as its login identifiers plus one profile object and one
 * settings object. setup creates empty UserProfile and UserSettings instances. It then fills them
 * field by field from the current profile and settings cached in the database.
 */
package com.allavik.allavik.domain.model

import com.allavik.lib.database.DatabaseManager
import com.allavik.lib.database.dao.UserProfile
import com.allavik.lib.database.dao.UserSettings

data class User(var authentication: String, var emAccount: String,
           var email:String,var phone:String, var account:String,//static & register
           var profile: UserProfile,var settings: UserSettings){
    companion object {
        /**
         * The parameter order (account, email, phoneNumb) differs from the constructor order
         * (email, phone, account), so callers must match by position here. Only the listed fields
         * are copied. Any others keep the defaults of the empty UserProfile and UserSettings.
         */
        fun setup(authentication: String,emAccount: String,account: String,email: String,phoneNumb: String):User {
            //init empty User
            val user = User(authentication,emAccount,email,phoneNumb,account,
                    UserProfile(), UserSettings())

            val dbProfile = DatabaseManager.instance.getCurrentProfile()
            val dbSettings = DatabaseManager.instance.getCurrentSettings()
            //setup user with cache
            //profile
            user.profile.avatar = dbProfile.avatar
            user.profile.nickname = dbProfile.nickname
            user.profile.gender = dbProfile.gender
            user.profile.university = dbProfile.university
            user.profile.birthday = dbProfile.birthday
            user.profile.momentCover = dbProfile.momentCover
            user.profile.signature = dbProfile.signature
            //setting
            user.settings.matchStatus = dbSettings.matchStatus
            user.settings.intentGender = dbSettings.intentGender
            user.settings.notifyMsgBackground = dbSettings.notifyMsgBackground
            user.settings.notifyMsgDetail = dbSettings.notifyMsgDetail
            user.settings.notifySoundPlay = dbSettings.notifySoundPlay
            user.settings.notifyVibrate = dbSettings.notifyVibrate
            return user

        }
    }

    /**
     * The check is only for the absence of "@". For example, "name@host" gives false, while a
     * digit string or an empty account gives true.
     */
    fun isPhoneUser():Boolean{
        return !account.contains("@")
    }
    /**
     * email, phone and account are left out, and the output begins with a newline.
     */
    override fun toString(): String {
        return "\nUser authentication : $authentication " + "\n" +
                "User emAccount : $emAccount" + "\n" +
                profile.toString() + "\n" + settings.toString()
    }

}
