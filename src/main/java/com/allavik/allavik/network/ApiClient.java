/*
 * Builds the app's single network stack and wraps each server call so it runs on RxJava's io
 * scheduler. The constructor makes two Retrofit instances for the same base URL. retrofit converts
 * through BaseResponseConverterFactory over a Gson with the "yyyy-MM-dd HH:mm:ss" date pattern and
 * null serialisation, and backs the public API interfaces. plainRetrofit uses the stock Gson
 * converter and backs only TopicApi. Wrappers pass their arguments through, some first packing
 * text and files into multipart parts, and each returns a cold Observable that emits on an io
 * thread once subscribed.
 */
package com.allavik.allavik.network;

import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.allavik.allavik.AllavikApplication;
import com.allavik.allavik.data.api.ConfigApi;
import com.allavik.allavik.api.TopicApi;
import com.allavik.allavik.http.response.CheckUserExistResponse;
import com.allavik.allavik.http.response.CheckVerifyCodeResponse;
import com.allavik.allavik.http.response.PublicMomentResponse;
import com.allavik.allavik.http.response.PublishCommentResponse;
import com.allavik.allavik.http.response.QueryAllMomentByEMAccountResponse;
import com.allavik.allavik.http.response.RefreshMomentsResponse;
import com.allavik.allavik.http.response.SetMomentCoverResponse;
import com.allavik.allavik.http.response.SyncPeersInfoResponse;
import com.allavik.allavik.http.response.UserLoginResponse;
import com.allavik.allavik.http.response.UserProfileResponse;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.network.converter.BaseResponseConverterFactory;
import com.allavik.allavik.network.entity.PublishEntity;
import com.allavik.allavik.network.entity.RecordEntity;
import com.allavik.allavik.network.interceptor.BaseUrlInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hyphenate.easeui.model.EaseCompat;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Reached through getInstance. The API fields are public and set once by the constructor, so a
 * caller can also use an interface directly, without the io scheduling the wrappers add.
 */
public class ApiClient {

    /**
     * Built on the first getInstance call, which needs AllavikApplication.getInstance() already
     * set because the cache folder comes from its cache directory.
     */
    private static ApiClient instance;
    public UserApi userApi;
    public TotpApi totpApi;
    public MatchApi matchApi;
    public FriendApi friendApi;
    public MomentApi momentApi;
    private Retrofit retrofit;
    public ConfigApi configApi;
    private final TopicApi topicApi;

    private Retrofit plainRetrofit;

    private ApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // BASIC logs each request line and each response's code, time and size, without headers or
        // bodies; only the main client has it.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(loggingInterceptor);

        File cacheFile = new File(AllavikApplication.getInstance().getCacheDir(), "cache");
        // 1024 * 1024 * 100 = 104,857,600 bytes in the "cache" folder of the app cache directory;
        // OkHttp stores only responses whose headers allow caching.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 100); //100Mb
        //设置超时
        builder.connectTimeout(20, TimeUnit.SECONDS);
        // 20 s to connect and 20 s as the longest wait between reads; the write timeout keeps
        // OkHttp's default.
        builder.readTimeout(20, TimeUnit.SECONDS);
        //错误重连
        builder.retryOnConnectionFailure(true);
        // Added after the logging interceptor, so each logged request is the one from before
        // BaseUrlInterceptor runs.
        builder.addInterceptor(new BaseUrlInterceptor());
        builder.cache(cache);

        OkHttpClient client = builder.build();
        // This Gson reaches only the main converter; serializeNulls makes it write null fields
        // into the JSON it produces rather than omit them.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")   //data format
                .serializeNulls()   //null value
                .create();
        // Every interface created from this instance shares one client, and so one cache, one set
        // of timeouts and one interceptor chain. Paths starting with "/" resolve from the root of
        // the base URL's host.
        retrofit = new Retrofit.Builder()
                .baseUrl("http://api.sample-host.example/")
                .addConverterFactory(BaseResponseConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        userApi = retrofit.create(UserApi.class);
        totpApi = retrofit.create(TotpApi.class);
        matchApi = retrofit.create(MatchApi.class);
        friendApi = retrofit.create(FriendApi.class);
        momentApi = retrofit.create(MomentApi.class);
        configApi = retrofit.create(ConfigApi.class);

        // Must come before the next line: plainRetrofit is null until initPlainRetrofit sets it.
        this.initPlainRetrofit();
        this.topicApi = plainRetrofit.create(TopicApi.class);

    }

    /**
     * Same timeouts, retry, BaseUrlInterceptor and cache folder as the main client, but no logging
     * interceptor, so topic requests are not logged.
     */
    private void initPlainRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        File cacheFile = new File(AllavikApplication.getInstance().getCacheDir(), "cache");
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 100); //100Mb
        //设置超时
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(20, TimeUnit.SECONDS);
        //错误重连
        builder.retryOnConnectionFailure(true);
        builder.addInterceptor(new BaseUrlInterceptor());
        builder.cache(cache);

        OkHttpClient client = builder.build();
        // GsonConverterFactory.create() builds a default Gson, so the date pattern and
        // serializeNulls set for the main instance do not apply to TopicApi.
        this.plainRetrofit = new Retrofit.Builder()
                .baseUrl("http://api.sample-host.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Lazy: the first call builds both clients and every interface, and later calls return the
     * stored instance.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                instance = new ApiClient();
            }
        }
        return instance;
    }

    public TopicApi getTopicApi() {
        return topicApi;
    }

    /**
     * Pattern of every wrapper: subscribeOn(io) starts the HTTP call on an io thread at
     * subscription, and unsubscribeOn(io) runs disposal there as well, so cancelling an in-flight
     * call stays off the caller's thread. Results also arrive on that thread, so add observeOn
     * before touching views.
     */
    public Observable<Boolean> logout(String header) {
        return this.userApi.logout(header)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<Boolean> deleteFriend(String header, String senderName, String receiverName) {
        return this.friendApi.deleteFriend(header, senderName, receiverName)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<Boolean> deleteFriendInvitation(String header, String senderName, String receiverName) {
        return this.friendApi.deleteFriendInvitation(header, senderName, receiverName)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * username and password pass through unchanged; callers get the token for the other wrappers'
     * header arguments from the emitted UserLoginResponse.
     */
    public Observable<UserLoginResponse> login(String username, String password) {
        return this.userApi.login(username, password)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Takes no header: the token argument, such as the secret token from verifyToken, authorises
     * this change instead.
     */
    public Observable<Boolean> changePasswordWithToken(String token, String email, String password) {
        return this.userApi.changePasswordWithToken(token, email, password)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<Boolean> setSignature(String header, String username, String signature) {
        return this.momentApi.setSignature(header, username, signature)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Emits CheckVerifyCodeResponse, whose secret token is the one changePasswordWithToken takes.
     */
    public Observable<CheckVerifyCodeResponse> verifyToken(String email, String token) {
        return this.totpApi.verifyToken(email, token)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Sends a single text/plain part named nickname through the multipart changeProfile call, so
     * no other profile field is in the request. OkHttp encodes the string as UTF-8, since the
     * media type names no charset.
     */
    public Observable<Boolean> updateNickname(String header, String nickname) {
        MediaType stringType = MediaType.parse("text/plain");
        RequestBody nicknameBody = RequestBody.create(stringType, nickname);
        Map<String, RequestBody> params = new HashMap<>();
        params.put("nickname", nicknameBody);
        return this.userApi.changeProfile(header, params)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<RefreshMomentsResponse> refreshMoments(String header, String username) {
        return this.momentApi.refreshMoments(header, username)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<SyncPeersInfoResponse> synchronizeFriends(String header, String username) {
        return this.friendApi.synchronizeFriends(header, username)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<Boolean> changePasswordWithOld(String header, String oldPassword, String password) {
        return this.userApi.changePasswordWithOld(header, oldPassword, password)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<Boolean> addFriend(String header, String senderName, String receiverName) {
        return this.friendApi.addFriend(header, senderName, receiverName)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<Boolean> agreeFriend(String header, String agreeName, String senderName) {
        return this.friendApi.agreeFriend(header, agreeName, senderName)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Also takes the phoneToken returned by ConfigApi.verifySmsCode, next to the e-mail and its
     * code.
     */
    public Observable<CheckVerifyCodeResponse> verifyTokenWithPath(String phoneToken, String email, String token) {
        return this.totpApi.verifyTokenWithPath(phoneToken, email, token)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<Boolean> sendEmailTokenWithPath(String phoneToken, String email, int usage) {
        return this.totpApi.sendEmailTokenWithPath(phoneToken, email, usage)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<Boolean> sendEmailToken(String email, int emailScope) {
        return this.totpApi.sendEmailToken(email, emailScope)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<Boolean> makeMatch(String header, String message, int genderIntent, int allowMatchStatus) {
        return this.matchApi.makeMatch(header, message, genderIntent, allowMatchStatus)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<Boolean> cancelMatch(String header) {
        return this.matchApi.cancelMatch(header)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<Boolean> deleteMatch(String header, String emChatAccount) {
        return this.matchApi.deleteMatch(header, emChatAccount)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<Boolean> changeGenderIntent(String header, int gender) {
        return this.matchApi.changeGenderIntent(header, gender)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<Boolean> changeAllowMatchStatus(String header, int privacy) {
        return this.matchApi.changeAllowMatchStatus(header, privacy)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<QueryAllMomentByEMAccountResponse> viewMoment(String header, String username1, String username2) {
        return this.momentApi.viewMoment(header, username1, username2)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * A like is sent as a comment. emChatAccount goes where addComment sends the replying account
     * and emAccount where it sends the target. Content is null, and "like" fills the
     * target-sequence slot. The answer is a PublishCommentResponse, as for any comment.
     */
    public Observable<PublishCommentResponse> likeMoment(String header, String emAccount, String emChatAccount, long momentId) {
        return this.momentApi.addComment(header, emChatAccount, emAccount, momentId, null, "like")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * E-mail lookup, unlike ConfigApi.checkUserExists, which takes a phone number.
     */
    public Observable<CheckUserExistResponse> checkUserExist(String email) {
        return this.userApi.checkUserExist(email)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<UserProfileResponse> queryUserProfile(String header) {
        return this.userApi.queryUserProfile(header)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<Boolean> setFriendName(String header, String username1, String username2, String modifyName) {
        return this.friendApi.setFriendName(header, username1, username2, modifyName)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * The file is only wrapped here; OkHttp reads it when the request body is written after
     * subscription, so a missing file surfaces then, not at this call.
     */
    public Observable<Boolean> changeProfilePicture(String header, String path) {

        File file = new File(path);

        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // Form name "profolio", with the file name taken from the path, e.g. "photos/a.jpg" is
        // sent as "a.jpg".
        MultipartBody.Part body = MultipartBody.Part.createFormData("profolio", file.getName(), requestFile);

        return this.userApi.changeProfilePicture(header, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Builds the multipart form: text parts username, sentence (left out when content is null) and
     * isPublic, then one file part per picked image.
     */
    public Observable<PublicMomentResponse> publishMoment(String header, PublishEntity entity) {
        Map<String, RequestBody> params = new HashMap<>();
        params.put("username", RequestBody.create(MediaType.parse("text/plain"), entity.getEmAccount()));
        if (entity.getContent() != null) {
            params.put("sentence", RequestBody.create(MediaType.parse("text/plain"), entity.getContent()));
        }
        // The authority as decimal text, e.g. 1 becomes "1"; QueryAllMomentByEMAccountResponse
        // reads isPublic as 1 public, 0 private.
        params.put("isPublic", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(entity.getAuthority())));

        MultipartBody.Part[] parts = new MultipartBody.Part[entity.getImages().size()];

        // 1-based so form names run pic1, pic2 and so on: three images give pic1 to pic3, stored
        // in parts[0] to parts[2].
        for (int i = 1; i <= entity.getImages().size(); i++) {
            try {
                // Each image is cast to Uri and resolved to a path through EaseCompat.getPath; any
                // exception is logged under the PublishMoment tag and the loop moves on to the
                // next image.
                File file = new File(EaseCompat.getPath(AllavikApplication.getInstance(), (Uri) entity.getImages().get(i - 1)));
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part fileBodyPart = MultipartBody.Part.createFormData("pic" + i, file.getName(), fileBody);
                parts[i - 1] = fileBodyPart;
            } catch (Exception e) {
                LogUtils.logWithTag("PublishMoment", e.getMessage());
            }
        }

        return this.momentApi.addMoment(header, params, parts)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<Boolean> deleteMoment(String header, String username, long momentId) {
        // momentId goes as its decimal string, e.g. 42L as "42".
        return this.momentApi.deleteMoment(header, username, String.valueOf(momentId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<PublishCommentResponse> addComment(String header, RecordEntity recordEntity) {
        // Maps the RecordEntity in the order addComment takes: replying account, target account,
        // moment id, content, then the target's sequence.
        return this.momentApi.addComment(header, recordEntity.getReplyEMAccount(), recordEntity.getTargetEMAccount(),
                recordEntity.getMomentId(),
                recordEntity.getContent(), recordEntity.getTargetSequence())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<Boolean> deleteComment(String header, long commentId) {
        return this.momentApi.deleteComment(header, commentId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<SetMomentCoverResponse> setMomentCover(String header, String username, File file) {
        // username is its own form-data part, not a map entry. The picture part is named "picture"
        // and, as in changeProfilePicture, the file is read only when the request is sent.
        MultipartBody.Part usernameBody = MultipartBody.Part.createFormData("username", username);

        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part pictureBody = MultipartBody.Part.createFormData("picture", file.getName(), requestFile);

        return this.momentApi.setMomentCover(header, usernameBody, pictureBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io());
    }

}
