/*
 * Builds a profile snapshot for any account from locally held data. The snapshot's source depends
 * on the relation type that the database records for that account. For the signed-in user, values
 * are copied from the domain's current profile. Other accounts and friends are read from the
 * cached profile row. userRole and peerState record which case produced the snapshot.
 */
package com.allavik.allavik.domain.model

import com.allavik.allavik.domain.AllavikDomain
import com.allavik.lib.database.DatabaseManager

/**
 * userRole holds the RelationType value chosen in createByEMAccount. peerState is null for SELF,
 * the stored relation status for OTHER and 2 for FRIEND. It defaults to 0 only when a caller omits
 * it.
 */
data class PeerProfile(       //static part
    val emAccount: String,
                   var userRole: Int,
    var peerState: Int?= 0,
    // dynamic part
    var name: String, var avatar: String,
    var momentCover: String?, val birthday: String,
    val gender: Int, val university: String, var signature: String?

) {
    companion object {
        /**
         * Builds a profile from local data according to the stored relation type. Any type other
         * than SELF, OTHER or FRIEND throws IllegalArgumentException.
         */
        fun createByEMAccount(emAccount: String):PeerProfile{
            val profile:PeerProfile
            val relationType = DatabaseManager.instance.getRelationType(emAccount)
            when(relationType){
                RelationType.SELF->{
                    // The SELF branch skips the database profile and status queries and leaves
                    // peerState null.
                    val currentProfile = AllavikDomain.instance.currentUserProfile
                    profile = PeerProfile(
                            emAccount, RelationType.SELF, null,
                            currentProfile.nickname, currentProfile.avatar,
                            currentProfile.momentCover, currentProfile.birthday,
                            currentProfile.gender, currentProfile.university,
                            currentProfile.signature
                    )
                }
                RelationType.OTHER-> {
                    // OTHER is the only case that reads peerState from getRelationStatus.
                    val dbProfile = DatabaseManager.instance.queryProfile(emAccount)
                    profile = PeerProfile(
                            emAccount, RelationType.OTHER,
                            DatabaseManager.instance.getRelationStatus(emAccount),
                            dbProfile.nickname, dbProfile.avatar,
                            dbProfile.momentCover, dbProfile.birthday,
                            dbProfile.gender, dbProfile.university,
                            dbProfile.signature
                    )
                }
                // Friends take their name from the display name instead of the stored
                // nickname. All other fields still come from queryProfile.
                RelationType.FRIEND->{
                    val dbProfile = DatabaseManager.instance.queryProfile(emAccount)
                    // FRIEND hardcodes peerState to 2 rather than reading the stored status. A
                    // null display name becomes an empty string.
                    profile = PeerProfile(
                            emAccount, RelationType.FRIEND, 2,
                            DatabaseManager.instance.getDisplayName(emAccount) ?: "",
                            dbProfile.avatar, dbProfile.momentCover, dbProfile.birthday,
                            dbProfile.gender, dbProfile.university, dbProfile.signature
                    )
                }
                else-> throw IllegalArgumentException("Illegal Argument UserRole")
            }
            // profile is a val assigned exactly once in each branch. Because the else branch
            // throws, the compiler accepts it as initialized here.
            return profile
        }
    }
}
