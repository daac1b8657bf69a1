/*
 * Holds process-wide session state for the signed-in user and sets up the chat SDK. init must run
 * first: it stores the application and configures EMClient with manual login, automatic acceptance
 * of friend invitations and vendor push channels. setupCurrentUser must then run before any
 * getter, because mCurrentUser and mMsgNotifier are lateinit and throw until assigned. It opens
 * the user's database, builds the User, registers the global chat listeners and starts the network
 * syncs. syncUserProfile and refreshPersonalMoments copy server data into the in-memory User or
 * the database, and the latter also posts a PersonalMomentsChangedEvent.
 */
package com.allavik.allavik.domain

import com.allavik.baselibrary.event.PersonalMomentsChangedEvent
import com.allavik.allavik.AllavikApplication
import com.allavik.allavik.chat.ConnectionListener
import com.allavik.allavik.chat.MessageListener
import com.allavik.allavik.domain.model.User
import com.allavik.allavik.helper.LogUtils
import com.allavik.allavik.http.response.QueryAllMomentByEMAccountResponse
import com.allavik.allavik.http.response.UserProfileResponse
import com.allavik.allavik.network.ApiClient
import com.allavik.allavik.net.error.ErrorCallbackObserver
import com.allavik.allavik.repository.MomentRepository
import com.allavik.lib.database.DatabaseManager
import com.allavik.lib.database.dao.UserProfile
import com.allavik.lib.database.dao.UserSettings
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMOptions
import com.hyphenate.push.EMPushConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus

class AllavikDomain private constructor() {
    private object PushConfig {
        const val MI_PUSH_ID = "YOUR_MI_PUSH_APP_ID"
        const val MI_PUSH_KEY = "YOUR_MI_PUSH_APP_KEY"
        const val OPPO_PUSH_ID = "YOUR_OPPO_PUSH_APP_KEY"
        const val OPPO_PUSH_KEY = "YOUR_OPPO_PUSH_APP_SECRET"
    }

    companion object {
        private const val TAG = "AllavikDomain"

        /**
         * One shared instance, created on first access under a lock so that concurrent first
         * callers all receive the same object.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AllavikDomain()
        }
    }

    /**
     * Assigned only in setupCurrentUser; reading any getter below before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCurrentUser: User
    /**
     * Set by init; setupEMOptions and the MsgNotifier built in setupCurrentUser both read it, so
     * init must come first.
     */
    private lateinit var mApplication: AllavikApplication
    private lateinit var mMsgNotifier: MsgNotifier

    val msgNotifier: MsgNotifier
        get() {
            return mMsgNotifier
        }

    /**
     * Logs the whole User on every read.
     */
    val currentUser: User
        get() {
            LogUtils.logWithTag(TAG, mCurrentUser.toString())
            return mCurrentUser
        }

    val currentAuthentication: String
        get() {
            return mCurrentUser.authentication
        }

    val currentEMAccount: String
        get() {
            return mCurrentUser.emAccount
        }

    val currentUserProfile: UserProfile
        get() {
            LogUtils.logWithTag(TAG, mCurrentUser.profile.toString())
            return mCurrentUser.profile
        }

    val currentUserSettings: UserSettings
        get() {
            LogUtils.logWithTag(TAG, mCurrentUser.settings.toString())
            return mCurrentUser.settings
        }

    /**
     * Call once at application startup, before setupCurrentUser.
     */
    fun init(application: AllavikApplication) {
        mApplication = application
        // 初始化环信SDK
        setupEMOptions()
    }

    private fun setupEMOptions() {
        val options = EMOptions()
        // 是否自动登录
        options.autoLogin = false
        // 是否同意加好友
        options.acceptInvitationAlways = true

        // Each vendor channel is enabled on the builder before build(), and the finished config
        // goes into the options that EMClient.init receives just below.
        val builder = EMPushConfig.Builder(mApplication)
        builder.enableHWPush()
        builder.enableMiPush(PushConfig.MI_PUSH_ID, PushConfig.MI_PUSH_KEY)
        builder.enableOppoPush(PushConfig.OPPO_PUSH_ID, PushConfig.OPPO_PUSH_KEY)
        options.pushConfig = builder.build()

        EMClient.getInstance().init(mApplication, options)
        EMClient.getInstance().setDebugMode(false)
    }

    /**
     * The database login comes first so that the profile update in syncUserProfile and the moment
     * writes go to this user's store. mCurrentUser is assigned before the listeners and syncs read
     * it. Each call registers a new MessageListener and ConnectionListener.
     */
    fun setupCurrentUser(authentication: String, emAccount: String,
                         account: String, email: String, phoneNumb: String) {


        // 初始化数据库
        DatabaseManager.instance
                .login(emAccount, email, phoneNumb)

        // 初始化最早的User数据
        mCurrentUser = User.setup(authentication, emAccount,
                account, email, phoneNumb)

        mMsgNotifier = MsgNotifier(mApplication)

        // 注册全局的EM监听器
        setupEMGlobalListener()
        //获取用户信息 更新用户数据库数据
        syncUserProfile()
        // Both moment loads run after the User exists, because initSelfMoments is given its
        // emAccount.
        MomentRepository.getInstance().appendLatestMoments()
        MomentRepository.getInstance().initSelfMoments(mCurrentUser.emAccount)
    }

    /**
     * 环信相关的设置
     */
    private fun setupEMGlobalListener() {
        EMClient.getInstance().chatManager().addMessageListener(MessageListener())
        EMClient.getInstance().addConnectionListener(ConnectionListener())
    }

    // 获取UserProfile
    fun syncUserProfile() {
        // The request uses the current user's token. No observeOn is applied here, unlike in
        // refreshPersonalMoments, so onSuccess runs on whatever scheduler queryUserProfile emits
        // on while it writes mCurrentUser.profile.
        ApiClient.getInstance().queryUserProfile(mCurrentUser.authentication)
                .subscribe(object : ErrorCallbackObserver<UserProfileResponse>() {
                    override fun onSuccess(response: UserProfileResponse?) {
                        LogUtils.logWithTag(TAG, "SyncUserProfile onSuccess")
                        // A null response or a missing user_profile leaves both memory and the
                        // database unchanged.
                        if (response == null || response.user_profile == null) {
                            return
                        }
                        mCurrentUser.profile.nickname = response.user_profile.nickname
                        mCurrentUser.profile.birthday = response.user_profile.birthday
                        mCurrentUser.profile.university = response.user_profile.university
                        // The server field profolio is stored as the profile's avatar.
                        mCurrentUser.profile.avatar = response.user_profile.profolio
                        mCurrentUser.profile.gender = response.user_profile.gender
                        // The last two arguments are null here, while refreshPersonalMoments
                        // passes moment cover and signature in those positions.
                        DatabaseManager.instance
                                .updateUserProfile(mCurrentUser.emAccount,
                                        response.user_profile.nickname,
                                        response.user_profile.profolio,
                                        response.user_profile.gender,
                                        response.user_profile.birthday,
                                        response.user_profile.university,
                                        null, null)
                    }

                    override fun onFailure(msg: String?) {
                        LogUtils.logTagged(TAG, "SyncUserProfile onFailure : $msg")
                    }
                })
    }

    /**
     * Loads the moments of emAccount, which may be any account, as seen by the current user, whose
     * token and account are sent first. Results are written to the database before the event is
     * posted.
     */
    fun refreshPersonalMoments(emAccount: String) {
        ApiClient.getInstance().viewMoment(AllavikDomain.instance.currentAuthentication,
                AllavikDomain.instance.currentEMAccount,
                emAccount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorCallbackObserver<QueryAllMomentByEMAccountResponse>() {
                    override fun onSuccess(response: QueryAllMomentByEMAccountResponse?) {

                        // This update runs even when response is null; cover and signature are
                        // then passed as null.
                        DatabaseManager.instance
                                .updateUserProfile(emAccount, null, null,
                                        null, null, null,
                                        response?.momentCover,
                                        response?.signature)

                        response?.momentMessageList?.let {
                            // Each moment is saved with its id, owner, timestamp, content and the
                            // nine picture slots picture0 to picture8.
                            for (moment in it) {
                                LogUtils.logWithTag(TAG, "insertOrUpdateMoment : $moment")
                                val momentId = moment.momentId
                                val momentEmAccount = moment.emAccount
                                DatabaseManager.instance
                                        .saveMoment(momentId, momentEmAccount, moment.timestamp,
                                                moment.content,
                                                moment.picture0, moment.picture1,
                                                moment.picture2, moment.picture3,
                                                moment.picture4, moment.picture5,
                                                moment.picture6, moment.picture7,
                                                moment.picture8)
                            }
                        }

                        // notify personal moments changes
                        response?.momentMessageList?.let {
                            // The event carries the size of this response's list: three moments
                            // post 3 and an empty list posts 0. A null list posts nothing.
                            EventBus.getDefault().post(PersonalMomentsChangedEvent(emAccount, it.size))
                        }

                    }

                    // Failures are dropped silently, and no event is posted.
                    override fun onFailure(errorMessage: String?) {

                    }
                })
    }
}
