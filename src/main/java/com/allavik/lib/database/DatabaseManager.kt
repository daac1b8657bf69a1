/*
 * Keeps one ObjectBox store for the app and scopes most reads and writes to the logged-in account:
 * peers and their profiles, invitations, moments with their comments, and saved short texts. Calls
 * must come in a fixed order. init opens the store, then login fetches every box and finds or
 * creates the user row, setting currentAccount and mUserId. Peer, invitation and moment queries
 * reach rows only through a backlink from the user whose emAccount equals currentAccount, so each
 * account sees only rows linked from its own user. Caller timestamps pass through toMillis, which
 * accepts ten-digit seconds or thirteen-digit milliseconds.
 */
package com.allavik.lib.database

import android.app.Application
import android.util.Log

import com.allavik.lib.database.dao.Comment
import com.allavik.lib.database.dao.CommentEntityInfo
import com.allavik.lib.database.dao.AllavikUser
import com.allavik.lib.database.dao.AllavikUserEntityInfo
import com.allavik.lib.database.dao.Invitation
import com.allavik.lib.database.dao.InvitationEntityInfo
import com.allavik.lib.database.dao.Moment
import com.allavik.lib.database.dao.MomentEntityInfo
import com.allavik.lib.database.dao.MyObjectBox
import com.allavik.lib.database.dao.Peer
import com.allavik.lib.database.dao.PeerEntityInfo
import com.allavik.lib.database.dao.Said
import com.allavik.lib.database.dao.SaidEntityInfo
import com.allavik.lib.database.dao.UserProfile
import com.allavik.lib.database.dao.UserSettings

import io.objectbox.Box
import io.objectbox.BoxStore

import java.util.Date

/**
 * Singleton: the private constructor leaves instance as the only way to get an object.
 */
class DatabaseManager private constructor() {

    companion object {

        /**
         * The synchronized lazy delegate builds the object on first access, and every thread then
         * sees that same object.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DatabaseManager() }
    }

    /**
     * Opened by init and replaced on a later init; boxes are fetched from it only in login.
     */
    private lateinit var mBoxStore: BoxStore

    /**
     * Zero until login stores the user's id; getCurrentUser treats zero as "not logged in".
     */
    private var mUserId: Long = 0
    private lateinit var mUserBox: Box<AllavikUser>
    private lateinit var mUserProfileBox: Box<UserProfile>
    private lateinit var mUserSettingsBox: Box<UserSettings>
    private lateinit var mPeerBox: Box<Peer>
    private lateinit var mInvitationBox: Box<Invitation>
    private lateinit var mMomentBox: Box<Moment>
    private lateinit var mCommentBox: Box<Comment>
    private lateinit var mSaidBox: Box<Said>

    /**
     * Set by login and compared against the user's emAccount in every backlink-scoped query.
     */
    private var currentAccount: String = ""


    /**
     * Fails with IllegalStateException until login has run, so methods that call this first write
     * nothing when no user is set.
     */
    private fun getCurrentUser(): AllavikUser {
        if (mUserId == 0L) throw IllegalStateException("You must initialize this database first by specifying user's easemob account")
        return mUserBox[mUserId]
    }

    /**
     * Goes through queryPeer, so asking for an unknown account's avatar inserts a peer row for it.
     */
    private fun getPeerAvatarUrl(emAccount: String) = queryPeer(emAccount).profile.target.avatar

    /**
     * Find-or-create: returns the current user's peer for emAccount and never returns null. A
     * missing peer is created with an empty profile, stored, and linked into the user's peers.
     */
    fun queryPeer(emAccount: String): Peer {
        // Fetched before the query so that a call before login throws before any row is written.
        val user = getCurrentUser()
        val query = mPeerBox.query().apply {
            backlink(AllavikUserEntityInfo.peers)
                    .equal(AllavikUserEntityInfo.emAccount, currentAccount)
            equal(PeerEntityInfo.emAccountProperty, emAccount)
        }.build()
        var peer: Peer? = query.findFirst()
        if (peer == null) {
            Log.d("DatabaseManager", "Query Peer : $emAccount not exit")
            val profile = UserProfile()
            mUserProfileBox.put(profile)
            peer = Peer().apply {
                this.emAccount = emAccount
                this.profile.target = profile
            }
            mPeerBox.put(peer)
            // applyChangesToDb persists the new link. Without it the backlink query above would
            // not find this peer next time, and a second peer would be created.
            user.peers.apply {
                add(peer)
                applyChangesToDb()
            }
        } else {
            Log.d("DatabaseManager", "Query Peer : $emAccount exit")
        }
        return peer!!
    }

    /**
     * Exact match on the whole text, not scoped to any account; returns the first match only.
     */
    private fun querySaid(content: String): Said? {
        return mSaidBox.query().apply {
            equal(SaidEntityInfo.contentProperty, content)
        }.build().findFirst()
    }

    fun init(application: Application) {
        // A later Application (each Robolectric test makes one) replaces the store: the old one is closed here,
        // not left to its finalizer, which would wait on ObjectBox's open-files lock.
        if (this::mBoxStore.isInitialized) mBoxStore.close()
        // Boxes still belong to whatever store was open at the last login, so login must run again
        // after every init.
        mBoxStore = MyObjectBox.builder().androidContext(application).build()
    }

    /**
     * Uses getRelationType. The own account gives the user's own nickname, a friend gives the
     * remark falling back to the nickname, and anyone else gives the peer nickname.
     */
    fun getDisplayName(emAccount: String): String? {
        var displayName: String?
        when (getRelationType(emAccount)) {
            0 -> displayName = getCurrentUser().profile.target.nickname
            1 -> displayName = getNickname(emAccount)
            2 -> {
                // Reached only when peerState is 2, so getFriendRemark returns here instead of
                // throwing.
                displayName = getFriendRemark(emAccount)
                if (displayName == null) {
                    displayName = getNickname(emAccount)
                }
            }
            else -> displayName = "UnKnown"
        }
        return displayName
    }

    fun getCurrentProfile(): UserProfile = getCurrentUser().profile.target

    fun getCurrentSettings(): UserSettings = getCurrentUser().settings.target

    /**
     * Both peer cases read the same peer profile avatar; only the own account reads the user's
     * profile.
     */
    fun getAvatarUrl(emAccount: String): String? {
        return  when (getRelationType(emAccount)) {
            0 -> getCurrentUser().profile.target.avatar
            1 -> getPeerAvatarUrl(emAccount)
            2 -> getPeerAvatarUrl(emAccount)
            else -> "UnKnown"
        }
    }

    /**
     * The own account reads the user's profile. Any other account goes through queryProfile, which
     * creates the peer and profile when missing.
     */
    fun getProfile(emAccount: String): UserProfile {
        return if (emAccount == currentAccount)
            getCurrentUser().profile.target
        else
            queryProfile(emAccount)
    }

    /**
     * Friends are the current user's peers whose peerState is 2, the value updatePeer and
     * updateFriend set for a friend.
     */
    fun getFriends(): MutableList<Peer> {
        val query = mPeerBox.query().apply {
            backlink(AllavikUserEntityInfo.peers)
                    .equal(AllavikUserEntityInfo.emAccount, currentAccount)
            equal(PeerEntityInfo.peerStateProperty, 2)
        }.build()
        return query.find()
    }

    fun queryInvitation(emAccount: String): Invitation? {
        return mInvitationBox.query().apply {
            backlink(AllavikUserEntityInfo.invitations)
                    .equal(AllavikUserEntityInfo.emAccount, currentAccount)
            equal(InvitationEntityInfo.emAccount, emAccount)
        }.build().findFirst()
    }

    /**
     * The invitation is unlinked from the user and the link change saved before the row itself is
     * deleted; an unknown account is a no-op.
     */
    fun removeInvitation(emAccount: String) {
        val invitation = queryInvitation(emAccount)
        invitation?.let {
            getCurrentUser().invitations.apply {
                remove(it)
                applyChangesToDb()
            }
            mInvitationBox.remove(it)
        }
    }


    /**
     * Trimmed the same way as in saveSaid so the stored trimmed text is found; only the first
     * match is removed.
     */
    fun removeSaid(content: String) {
        val realContent = content.trim()
        val said = querySaid(realContent)
        said?.let {
            mSaidBox.remove(it)
        }
    }

    fun saveSaid(content: String) {
        val realContent = content.trim()
        val said = querySaid(realContent)
        // Lookup uses the trimmed text, and a new row stores it trimmed. An existing row only gets
        // its time refreshed.
        if (said == null) {
            mSaidBox.put(Said(content = realContent, updateTime = Date()))
        } else {
            said.updateTime = Date()
            mSaidBox.put(said)
        }
    }

    /**
     * Needs init to have run first, since the boxes come from mBoxStore. email and phoneNumber are
     * used only when creating a new user; an existing user's row is left unchanged.
     */
    fun login(emAccount: String, email: String, phoneNumber: String) {
        mUserBox = mBoxStore.boxFor(AllavikUser::class.java)
        mUserProfileBox = mBoxStore.boxFor(UserProfile::class.java)
        mUserSettingsBox = mBoxStore.boxFor(UserSettings::class.java)
        mPeerBox = mBoxStore.boxFor(Peer::class.java)
        mInvitationBox = mBoxStore.boxFor(Invitation::class.java)
        mMomentBox = mBoxStore.boxFor(Moment::class.java)
        mCommentBox = mBoxStore.boxFor(Comment::class.java)
        mSaidBox = mBoxStore.boxFor(Said::class.java)
        var user = mUserBox.query().apply {
            equal(AllavikUserEntityInfo.emAccount, emAccount)
        }.build().findFirst()
        if (user == null) {
            user = AllavikUser().apply {
                this.emAccount = emAccount
                this.email = email
                this.phoneNumber = phoneNumber
            }
            // The profile and settings are stored and attached as targets before the user row
            // itself is put.
            val profile = UserProfile().apply { mUserProfileBox.put(this) }
            user.profile.target = profile
            val settings = UserSettings().apply { mUserSettingsBox.put(this) }
            user.settings.target = settings
            mUserBox.put(user)
        }
        // State is set last, after the user is stored and has an id, so the scoped queries match
        // from here on.
        currentAccount = emAccount
        mUserId = user.id
    }

    /**
     * Returns the moment with the highest momentId among this author's moments that have a first
     * picture, or null if none do.
     */
    fun getLatestMoment(emAccount: String): Moment? {
        return mMomentBox.query().apply {
            backlink(AllavikUserEntityInfo.moments)
                    .equal(AllavikUserEntityInfo.emAccount, currentAccount)
            equal(MomentEntityInfo.emAccount, emAccount)
            // Only moments with a first picture count. Sorting by momentId is done in memory over
            // all matches.
            notNull(MomentEntityInfo.picture0)
        }.build().find().sortedByDescending { it.momentId }.firstOrNull()
    }

    /**
     * Reads the peer profile even for the logged-in account, which creates a peer row for it,
     * unlike getProfile.
     */
    fun getNickname(emAccount: String): String {
        return queryProfile(emAccount).nickname
    }

    fun queryProfile(emAccount: String): UserProfile = queryPeer(emAccount).profile.target

    /**
     * Touches only a peer profile; a null argument keeps the stored value and the profile is put
     * once at the end.
     */
    fun updateProfile(emAccount: String, nickname: String?, avatar: String?) {
        val profile = queryProfile(emAccount)
        nickname?.let {
            profile.nickname = it
        }
        avatar?.let {
            profile.avatar = it
        }
        mUserProfileBox.put(profile)
    }


    // 0: the current user, 2: a friend, 1: anyone else
    fun getRelationType(emAccount: String): Int {
        when {
            currentAccount == emAccount -> return 0
            // queryPeer inserts a peer for an unknown account, so this check also has that side
            // effect.
            queryPeer(emAccount).peerState == 2 -> return 2
            else -> return 1
        }
    }

    /**
     * Returns the raw peerState; updatePeer and updateFriend only ever write 2 or 0.
     */
    fun getRelationStatus(emAccount: String): Int {
        return queryPeer(emAccount).peerState
    }

    /**
     * Unread means notified is false; markInvitationsRead flips exactly this set.
     */
    fun getUnreadInvitations(): MutableList<Invitation> {
        return mInvitationBox.query().apply {
            backlink(AllavikUserEntityInfo.invitations)
                    .equal(AllavikUserEntityInfo.emAccount, currentAccount)
            equal(InvitationEntityInfo.notified, false)
        }.build().find()
    }

    fun getRecentSaids(): MutableList<Said> {
        val find = mSaidBox.query().apply {
            // Newest first by updateTime. At most the first ten are returned, as a subList view
            // of the result.
            orderDesc(SaidEntityInfo.updateTimeProperty)
        }.build().find()
        if (find.size > 10)
            return find.subList(0, 10)
        return find
    }

    /**
     * Throws IllegalAccessException for every state except 2, so callers check getRelationType
     * first, as getDisplayName does. A friend's remark may still be null.
     */
    fun getFriendRemark(emAccount: String): String? {
        val peer = queryPeer(emAccount)
        when (peer.peerState) {
            0 -> throw IllegalAccessException("This one is not your friend")
            1 -> throw IllegalAccessException("This one is not your friend")
            2 -> return peer.remark
            else -> throw IllegalAccessException("This one is not your friend")
        }
    }

    fun getInvitations(): MutableList<Invitation> {
        return mInvitationBox.query().apply {
            backlink(AllavikUserEntityInfo.invitations)
                    .equal(AllavikUserEntityInfo.emAccount, currentAccount)
        }.build().find()
    }

    /**
     * Every unread invitation is set to notified and written back in one batch put; nothing is
     * written when the list is empty.
     */
    fun markInvitationsRead() {
        val unreadInvitations = getUnreadInvitations()
        if (unreadInvitations.isNotEmpty()) {
            unreadInvitations.forEach { it.notified = true }
            mInvitationBox.put(unreadInvitations)
        }
    }

    /**
     * Goes by the count of decimal digits. For example, 1500000000 has ten digits and becomes
     * 1500000000000, a thirteen-digit value is returned unchanged, and any other length throws. A
     * negative value counts its minus sign as a character.
     */
    private fun toMillis(timestamp: Long): Long {
        val length = timestamp.toString().length
        return when (length) {
            10 -> timestamp * 1000
            13 -> timestamp
            else -> throw IllegalArgumentException("Timestamp must be ten or thirteen digit")
        }
    }

    /**
     * Null arguments keep the stored value. Only non-null fields overwrite. Synchronized: the profile sync and the
     * moments refresh both update the own profile from background threads, and neither may undo the other's fields.
     */
    @Synchronized
    fun updateUserProfile(emAccount: String, nickname: String?, avatar: String?, gender: Int?,
                          birthday: String?, university: String?, momentCover: String?,
                          signature: String?) {
        // Resolves the own account to the user's profile and any other account to a peer profile,
        // created if missing.
        val profile = getProfile(emAccount)
        nickname?.let {
            profile.nickname = it
        }
        avatar?.let {
            profile.avatar = it
        }
        gender?.let {
            profile.gender = it
        }
        birthday?.let {
            profile.birthday = it
        }
        university?.let {
            profile.university = it
        }
        momentCover?.let {
            profile.momentCover = it
        }
        signature?.let {
            profile.signature = it
        }

        // One put after all fields are applied, inside the lock, so both callers' non-null fields
        // end up stored.
        mUserProfileBox.put(profile)
    }


    /**
     * Null arguments keep stored values. isFriend maps true to peerState 2 and false to 0. The
     * peer is created if missing, and its profile and the peer row are each put once at the end.
     */
    fun updateFriend(emAccount: String, email: String?, avatar: String?, nickname: String?, birthday: String?,
                     university: String?, gender: Int?, momentCover: String?, signature: String?,
                     successTimestamp: Long?, isFriend: Boolean?, confidence: Int?, peerContent: String?, selfContent: String?) {
        val user = getCurrentUser()
        val peer = queryPeer(emAccount)
        val profile = peer.profile.target
        email?.let {
            peer.email = it
        }
        successTimestamp?.let {
            // toMillis throws here for a timestamp of the wrong length, before anything below is
            // stored.
            peer.successTimestamp = toMillis(it)
        }
        isFriend?.let {
            peer.peerState = if (it) 2 else 0
        }
        confidence?.let { peer.confidence = it }
        peerContent?.let { peer.peerContent = it }
        selfContent?.let { peer.selfContent = it }

        avatar?.let {
            profile.avatar = it
        }
        nickname?.let {
            profile.nickname = it
        }
        birthday?.let {
            profile.birthday = it
        }
        university?.let {
            profile.university = it
        }
        gender?.let {
            profile.gender = it
        }
        momentCover?.let {
            profile.momentCover = it
        }
        signature?.let {
            profile.signature = it
        }

        mUserProfileBox.put(profile)
        mPeerBox.put(peer)
        user.peers.add(peer)
    }

    /**
     * Scoped to the current user, so a momentId stored only under another account returns null.
     */
    fun queryMoment(momentId: Long): Moment? {
        val moment = mMomentBox.query().apply {
            backlink(AllavikUserEntityInfo.moments)
                    .equal(AllavikUserEntityInfo.emAccount, currentAccount)
            equal(MomentEntityInfo.momentId, momentId)
        }.build().findFirst()
        Log.d("DatabaseManager", "Query Moment By MomentId : $momentId exit ${moment != null}")
        return moment
    }

    /**
     * Public means authority 1. The database orders by momentId descending before paging; for
     * example, offset 20 and pageSize 10 give the 21st to 30th newest.
     */
    fun queryPublicMoments(offset: Long, pageSize: Long): List<Moment> {
        return mMomentBox.query().apply {
            backlink(AllavikUserEntityInfo.moments)
                    .equal(AllavikUserEntityInfo.emAccount, currentAccount)
            equal(MomentEntityInfo.authority, 1)
            orderDesc(MomentEntityInfo.momentId)
        }.build().find(offset, pageSize).sortedByDescending { it.momentId }
    }

    /**
     * Applies no authority filter, so every stored moment of that author is paged.
     */
    fun queryUserMoments(emAccount: String, offset: Long, pageSize: Long): List<Moment> {
        return mMomentBox.query().apply {
            backlink(AllavikUserEntityInfo.moments)
                    .equal(AllavikUserEntityInfo.emAccount, currentAccount)
            equal(MomentEntityInfo.emAccount, emAccount)
            // private moments stay on their owner's page (the server gives nobody else those)
            orderDesc(MomentEntityInfo.momentId)
        }.build().find(offset, pageSize).sortedByDescending { it.momentId }
    }

    /**
     * Counts every moment linked to the current user, of any authority; the query is run once for
     * the log and again for the result.
     */
    fun countMoments(): Long {
        val query = mMomentBox.query().apply {
            backlink(AllavikUserEntityInfo.moments)
                    .equal(AllavikUserEntityInfo.emAccount, currentAccount)
        }.build()
        Log.d("DatabaseManager", "Get Public Moments Count : ${query.count()}")
        return query.count()
    }

    /**
     * Does nothing when the moment is not found under the current user.
     */
    fun setMomentFlag(momentId: Long, authority: Int) {
        val moment = queryMoment(momentId)
        moment?.let {
            it.authority = authority
            mMomentBox.put(it)
        }
    }

    /**
     * Looks up by commentId across all accounts, not through the user backlink.
     */
    fun queryComment(commentId: Long): Comment? {
        return mCommentBox.query().apply {
            equal(CommentEntityInfo.commentId, commentId)
        }.build().findFirst()
    }

    /**
     * Ignored unless the moment exists under the current user. A new comment takes "Like" as
     * content when content is null; an existing comment has only its removed flag updated.
     */
    fun saveComment(momentId: Long, commentId: Long, firstComment: Boolean, sequence: String, targetEMAccount: String,
                    replyEMAccount: String, timestamp: Long, content: String?, removed: Boolean) {
        val moment = queryMoment(momentId)
        if (null != moment) {
            var comment = queryComment(commentId)
            if (comment == null) {
                // The timestamp is converted only here, so an existing comment keeps its stored
                // time and is never checked by toMillis.
                comment = Comment(momentId = momentId, commentId = commentId, firstComment = firstComment,
                        sequence = sequence, timestamp = toMillis(timestamp), targetEMAccount = targetEMAccount,
                        replyEMAccount = replyEMAccount,
                        content = content ?: "Like", removed = removed)
                mCommentBox.put(comment)
            }
            comment.removed = removed
            mCommentBox.put(comment)
            // Putting the moment afterwards writes its comment link.
            moment.comments.add(comment)
            mMomentBox.put(moment)
        }
    }

    /**
     * Soft delete: the row stays and only removed is set.
     */
    fun deleteComment(commentId: Long) {
        val comment = queryComment(commentId)
        if (null != comment) {
            comment.removed = true
            mCommentBox.put(comment)
        }
    }

    /**
     * Find-or-create. A new moment starts with empty content and pictures and is linked to the
     * user. The timestamp is converted only then, so an existing moment keeps its time.
     */
    fun saveMoment(momentId: Long, emAccount: String, timestamp: Long, content: String?, vararg pictures: String?): Moment {
        val user = getCurrentUser()
        var moment = queryMoment(momentId)
        if (moment == null) {
            moment = Moment(momentId = momentId, emAccount = emAccount, timestamp = toMillis(timestamp),
                    content = null, picture0 = null, picture1 = null, picture2 = null, picture3 = null,
                    picture4 = null, picture5 = null, picture6 = null, picture7 = null, picture8 = null)
            mMomentBox.put(moment)
            user.moments.apply {
                add(moment)
                applyChangesToDb()
            }
        }
        // A null content keeps the stored text.
        content?.let { moment.content = it }
        (0 until pictures.size).forEach {
            if (0 == it) moment.picture0 = pictures[it]
            if (1 == it) moment.picture1 = pictures[it]
            if (2 == it) moment.picture2 = pictures[it]
            if (3 == it) moment.picture3 = pictures[it]
            if (4 == it) moment.picture4 = pictures[it]
            if (5 == it) moment.picture5 = pictures[it]
            if (6 == it) moment.picture6 = pictures[it]
            if (7 == it) moment.picture7 = pictures[it]
            if (8 == it) moment.picture8 = pictures[it]
        }
        mMomentBox.put(moment)
        return moment
    }


    /**
     * Deletes the moment's comments and the moment, then unlinks it from the user and saves that
     * change; an unknown id is a no-op.
     */
    fun removeMoment(momentId: Long) {
        val moment = queryMoment(momentId)
        moment?.let {
            mCommentBox.remove(it.comments)
            mMomentBox.remove(it)
            getCurrentUser().moments.apply {
                remove(moment)
                applyChangesToDb()
            }
            Log.d("DatabaseManager", "removeMoment $momentId")
        }
    }

    /**
     * An existing invitation gets only its name and avatar refreshed, keeping its time, gender,
     * university, allowed and notified. A new one starts unread. Putting the user stores the link.
     */
    fun addInvitation(emAccount: String, timestamp: Long, name: String, avatar: String, gender: Int,
                      university: String, allowed: Boolean) {
        val user = getCurrentUser()
        var invitation = queryInvitation(emAccount)
        if (invitation == null) {
            invitation = Invitation(timestamp = toMillis(timestamp), emAccount = emAccount, name = name,
                    avatar = avatar, gender = gender, university = university, notified = false,
                    allowed = allowed)
        } else {
            invitation.name = name
            invitation.avatar = avatar
        }
        mInvitationBox.put(invitation)
        user.invitations.add(invitation)
        mUserBox.put(user)
    }

    /**
     * Unlike addInvitation, an existing invitation also takes notified, allowed and the converted
     * timestamp; gender and university stay as stored.
     */
    fun saveInvitation(emAccount: String, timestamp: Long, name: String, avatar: String, gender: Int,
                       university: String, allowed: Boolean, notified: Boolean) {
        val user = getCurrentUser()
        var invitation = queryInvitation(emAccount)
        if (invitation == null) {
            invitation = Invitation(timestamp = toMillis(timestamp), emAccount = emAccount, name = name,
                    avatar = avatar, gender = gender, university = university, notified = notified,
                    allowed = allowed)
        } else {
            invitation.name = name
            invitation.avatar = avatar
            invitation.notified = notified
            invitation.allowed = allowed
            invitation.timestamp = toMillis(timestamp)
        }
        mInvitationBox.put(invitation)
        user.invitations.add(invitation)
        mUserBox.put(user)
    }

    /**
     * Only the allowed flag changes, and nothing happens when no invitation exists for the
     * account.
     */
    fun updateInvitation(emAccount: String, allowed: Boolean) {
        val user = getCurrentUser()
        val invitation = queryInvitation(emAccount)
        if (invitation != null) {
            invitation.allowed = allowed
            mInvitationBox.put(invitation)
            user.invitations.add(invitation)
            mUserBox.put(user)
        }
    }

    /**
     * Creates the peer if missing. remark is always overwritten, so a null remark clears it.
     */
    fun updatePeer(emAccount: String, isFriend: Boolean, remark: String?) {
        val peer = queryPeer(emAccount)
        peer.peerState = if (isFriend) 2 else 0
        peer.remark = remark
        Log.d("DatabaseManager", "updatePeer : $emAccount")
        mPeerBox.put(peer)
    }

    /**
     * Copies six fields from the given object onto the stored settings and puts those. The
     * argument itself is not stored, and any other field keeps its stored value.
     */
    fun updateSettings(set: UserSettings) {
        val settings = getCurrentUser().settings.target
        settings.notifyMsgBackground = set.notifyMsgBackground
        settings.notifyMsgDetail = set.notifyMsgDetail
        settings.notifySoundPlay = set.notifySoundPlay
        settings.notifyVibrate = set.notifyVibrate
        settings.matchStatus = set.matchStatus
        settings.intentGender = set.intentGender
        mUserSettingsBox.put(settings)
    }

}
