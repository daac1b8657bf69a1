/*
 * ObjectBox entity for a user, with to-one links to a profile and to settings and to-many
 * backlinks from moments, peers and invitations. The init block builds each relation object tied
 * to this instance through AllavikUserEntityInfo; __boxStore is the handle ObjectBox sets on
 * attached entities so the relations can load their targets.
 */
package com.allavik.lib.database.dao

import io.objectbox.BoxStore
import io.objectbox.annotation.Backlink
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne

@Entity
class AllavikUser() {

    @Id
    var id: Long = 0

    lateinit var email: String

    lateinit var phoneNumber: String

    lateinit var emAccount: String

    lateinit var profile: ToOne<UserProfile>

    lateinit var settings: ToOne<UserSettings>

    /**
     * Backlinks are not stored here; the list is built from the named relation on the other
     * entity.
     */
    @Backlink(to = "user")
    lateinit var moments: ToMany<Moment>

    @Backlink(to = "allavikUser")
    lateinit var peers: ToMany<Peer>

    @Backlink(to = "allavikUser")
    lateinit var invitations: ToMany<Invitation>

    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    init {
        profile = ToOne(this, AllavikUserEntityInfo.profile)
        settings = ToOne(this, AllavikUserEntityInfo.settings)
        moments = ToMany(this, AllavikUserEntityInfo.moments)
        peers = ToMany(this, AllavikUserEntityInfo.peers)
        invitations = ToMany(this, AllavikUserEntityInfo.invitations)
    }
}
