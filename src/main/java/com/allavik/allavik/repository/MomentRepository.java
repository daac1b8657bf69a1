/*
 * Keeps one shared, in-memory feed of moments read page by page from the local database, and runs
 * the moment server calls whose results it writes back to that database. Most server methods turn
 * each response into database writes first and then read back what the caller receives: the
 * filtered feed, one moment, or one user's moments. The feed state is the `moments` list plus
 * `cursor`. loadMomentsFrom reads a page of 30 rows and moves the cursor, and refreshMoments,
 * syncMoments, appendLatestMoments and removeMoment change the list while holding its lock. Feed
 * reads keep only the current user's moments and those of friends, and mark the current user's
 * like comment id on each moment.
 */
package com.allavik.allavik.repository;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import com.allavik.baselibrary.event.PersonalMomentsChangedEvent;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.domain.model.RelationType;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.helper.RxUtils;
import com.allavik.allavik.http.response.PublishCommentResponse;
import com.allavik.allavik.http.response.QueryAllMomentByEMAccountResponse;
import com.allavik.allavik.http.response.RefreshMomentsResponse;
import com.allavik.allavik.http.response.SetMomentCoverResponse;
import com.allavik.allavik.net.error.ApiObserver;
import com.allavik.allavik.net.error.ErrorCallbackObserver;
import com.allavik.allavik.net.error.LiveDataObserver;
import com.allavik.allavik.network.ApiClient;
import com.allavik.allavik.network.entity.RecordEntity;
import com.allavik.lib.database.DatabaseManager;
import com.allavik.lib.database.dao.Comment;
import com.allavik.lib.database.dao.Moment;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * One static instance holds the feed, so every caller of refreshMoments, syncMoments or
 * removeMoment works on the same list and cursor.
 */
public class MomentRepository {

    /**
     * volatile covers only the field reference, which is never reassigned here. The list is
     * changed from io threads and the main thread, so every change (and the cursor with it) is
     * made holding the list's own lock, and callers are handed copies, never the list itself.
     */
    private volatile ArrayList<Moment> moments = new ArrayList<>();

    /**
     * Rows of the local store read into `moments` so far, where the next page starts. Moments the
     * relation filter hides count as rows, so this can be more than moments.size().
     */
    private volatile int cursor = 0;

    /**
     * Private, so getInstance is the only way to obtain the repository.
     */
    private MomentRepository() {
    }

    /**
     * INSTANCE is built the first time the holder class is touched, and JVM class initialization
     * runs once, so every caller gets the same object.
     */
    public static class SingletonHolder {
        static MomentRepository INSTANCE = new MomentRepository();
    }

    public static MomentRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Sends the like, then stores it as a local comment before re-reading the feed, so the emitted
     * list already carries the new like id. The in-memory `moments` list is not changed; the
     * observer receives a separate filtered list.
     */
    public void likeMoment(long momentId, String emAccount, LiveDataObserver<List<Moment>> observer) {

        ApiClient.getInstance()
                .likeMoment(AllavikDomain.Companion.getInstance().getCurrentAuthentication(),
                        emAccount,
                        AllavikDomain.Companion.getInstance().getCurrentEMAccount(),
                        momentId)
                .map(response -> {
               // emAccount goes in the target slot and the current account in the reply slot, with
               // sequence "like" and removed false. That is exactly the pattern the re-read
               // matches to set iLikeCommentId on this moment.
               DatabaseManager.Companion.getInstance().saveComment(momentId,
                        response.getCommentId(), false, "like", emAccount, AllavikDomain.Companion.getInstance().getCurrentEMAccount(), response.getTimestamp(), "I like it", false);
                    return loadCachedMoments();
                })
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);

    }

    /**
     * Removes the current user's like on the server by its comment id, deletes the same id
     * locally, then emits the re-read feed.
     */
    public void unlikeMoment(Moment moment, LiveDataObserver<List<Moment>> observer) {
        // 0 means no like by the current user is known for this moment; the method then returns
        // without calling the observer at all.
        if (moment.getILikeCommentId() == 0) return;
        ApiClient.getInstance()
                .deleteComment(AllavikDomain.Companion.getInstance().getCurrentAuthentication(), moment.getILikeCommentId())
                .map(response -> {
                    // The local delete runs before the re-read, so the emitted feed is built after
                    // the like comment has been removed from the store.
                    DatabaseManager.Companion.getInstance()
                            .deleteComment(moment.getILikeCommentId());
                    return loadCachedMoments();
                })
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);
    }

    /**
     * Re-reads as many rows as the feed has read, so a like or unlike doesn't shrink a feed
     * scrolled past page one. With 75 rows read, it asks for 75 from cursor 0; an empty feed falls
     * back to 30. `moments` itself is not updated.
     */
    private List<Moment> loadCachedMoments() {
        int count = cursor == 0 ? 30 : cursor;
        // The filter runs after the query, so with count 75 the result can hold fewer than 75
        // moments when some rows belong to non-friends.
        List<Moment> list = filterVisible(DatabaseManager.Companion.getInstance().queryPublicMoments(0, count));
        // A moment with several live like comments by the current user ends up with the id of the
        // last one in getComments order.
        for (Moment moment : list) {
            for (Comment comment : moment.getComments()) {
                if ("like".equals(comment.getSequence())
                        && !comment.isRemoved()
                        && comment.getReplyEMAccount().equals(AllavikDomain.Companion.getInstance().getCurrentEMAccount())) {
                    moment.setILikeCommentId(comment.getCommentId());
                }
            }
        }

        return list;
    }

    /**
     * Rows of the local store read into the feed so far. After a refresh, fewer than a page of 30
     * means the store holds no more, however many of them the relation filter hid.
     */
    public int getCursor() {
        return cursor;
    }

    /**
     * Appends the first page after whatever the list already holds, without clearing it.
     * loadMomentsFrom(0) also resets cursor to that page's row count, for example 30, whatever it
     * was before.
     */
    public void appendLatestMoments() {
        synchronized (moments) {
            moments.addAll(loadMomentsFrom(0));
        }
    }

    /**
     * command 0 reloads from the start and replaces the list. Any other value loads the next page,
     * from the rows already read. Both emit a copy of the shared `moments` list.
     */
    public void refreshMoments(int command, ApiObserver<List<Moment>> observer) {
        if(command == 0) {
            Observable.create(new ObservableOnSubscribe<List<Moment>>() {
                @Override
                public void subscribe(ObservableEmitter<List<Moment>> emitter) throws Exception {
                    // Loading, replacing and copying all happen under the lock, so a concurrent
                    // sync or removal cannot slip in between clear and addAll, and the emitted
                    // copy matches what the list held.
                    synchronized (moments) {
                        List<Moment> freshMoments = loadMomentsFrom(0);
                        moments.clear();
                        moments.addAll(freshMoments);
                        emitter.onNext(new ArrayList<>(moments));
                    }
                    emitter.onComplete();
                }
            }).compose(RxUtils.ioToMainTransformer()).subscribe(observer);
        } else {
            Observable.create(new ObservableOnSubscribe<List<Moment>>() {
                @Override
                public void subscribe(ObservableEmitter<List<Moment>> emitter) throws Exception {
                    // Reading cursor and appending must happen together. Otherwise two next-page
                    // loads running at once could both start at, say, row 60 and append the same
                    // page twice.
                    synchronized (moments) {
                        // The cursor is the number of rows already read. With 60 read, 60 is passed
                        // as the cursor with a page size of 30.
                        List<Moment> freshMoments = loadMomentsFrom(cursor);
                        moments.addAll(freshMoments);
                        emitter.onNext(new ArrayList<>(moments));
                    }
                    emitter.onComplete();
                }
            }).compose(RxUtils.ioToMainTransformer()).subscribe(observer);
        }
    }

    /**
     * Pulls the server's pending moment and comment changes, applies them to the local database,
     * then rebuilds the feed from its first page. Authentication and account here come from
     * getCurrentUser rather than from the getCurrentAuthentication and getCurrentEMAccount used
     * elsewhere.
     */
    public void syncMoments(DisposableObserver<List<Moment>> consumer) {

        ApiClient.getInstance()
                .refreshMoments(AllavikDomain.Companion.getInstance().getCurrentUser().getAuthentication(), AllavikDomain.Companion.getInstance().getCurrentUser().getEmAccount())
                .map(new Function<RefreshMomentsResponse, List<Moment>>() {
                    @Override
                    public List<Moment> apply(RefreshMomentsResponse response) throws Exception {

                        if (response == null) return moments;

                        for (RefreshMomentsResponse.MomentMessageListBean moment : response.getMomentMessageList()) {
                            // Only addMoment and deleteMoment are handled; any other action string
                            // matches no case and is skipped.
                            switch (moment.getAction()) {
                                case "addMoment":
                                    LogUtils.logWithTag("moment", "APPEND_MOMENT$moment");
                                    // A new moment is saved with its nine picture fields, then its
                                    // public flag is set by a separate setMomentFlag call.
                                    DatabaseManager.Companion.getInstance().saveMoment(
                                            moment.getMomentId(),
                                            moment.getEmAccount(),
                                            moment.getTimestamp(),
                                            moment.getContent(),
                                            moment.getPicture0(),
                                            moment.getPicture1(),
                                            moment.getPicture2(),
                                            moment.getPicture3(),
                                            moment.getPicture4(),
                                            moment.getPicture5(),
                                            moment.getPicture6(),
                                            moment.getPicture7(),
                                            moment.getPicture8()
                                    );
                                    DatabaseManager.Companion.getInstance().setMomentFlag(moment.getMomentId(), moment.getIsPublic());
                                    break;
                                case "deleteMoment":
                                    DatabaseManager.Companion.getInstance().removeMoment(moment.getMomentId());
                                    break;
                            }
                        }

                        // Comments are written after all moment changes, each carrying the removed
                        // flag the server sent, so the feed read below sees both.
                        for (RefreshMomentsResponse.CommentListBean comment : response.getCommentList()) {
                            DatabaseManager.Companion.getInstance().saveComment(
                                    comment.getMomentId(),
                                    comment.getCommentId(),
                                    comment.isFirstComment(),
                                    comment.getSequence(),
                                    comment.getTargetEMAccount(),
                                    comment.getReplyEMAccount(),
                                    comment.getTimestamp(),
                                    comment.getContent(),
                                    comment.isRemoved()
                            );
                        }

                        // The rebuild starts at row 0, so a feed scrolled to 90 rows drops back to
                        // one page, and cursor drops to that page's row count.
                        synchronized (moments) {
                            List<Moment> freshMoments = loadMomentsFrom(0);

                            moments.clear();
                            if (freshMoments != null) {
                                moments.addAll(freshMoments);
                            }

                            return new ArrayList<>(moments);
                        }
                    }
                })
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(consumer);
    }

    /**
     * Deletes on the server, then locally, then drops the item at `position` from the shared list.
     * position must be the moment's index in `moments`. An out-of-range index makes
     * ArrayList.remove throw, and RxJava passes that to the consumer's onError after the database
     * delete has already run.
     */
    public void removeMoment(Long momentId, int position, DisposableObserver<List<Moment>> consumer) {
        ApiClient.getInstance()
                .deleteMoment(AllavikDomain.Companion.getInstance().getCurrentAuthentication(), AllavikDomain.Companion.getInstance().getCurrentEMAccount(),
                        momentId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, List<Moment>>() {
                    @Override
                    public List<Moment> apply(Object response) throws Exception {
                        DatabaseManager.Companion.getInstance().removeMoment(momentId);
                        synchronized (moments) {
                            // position is an int, so this removes by index; momentId plays no part
                            // in choosing the list item.
                            moments.remove(position);
                            // its row has left the store, so the next page starts one row earlier
                            cursor--;

                            return new ArrayList<>(moments);
                        }
                    }
                })
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(consumer);
    }

    /**
     * Seeds the local db from the server only when no moments are stored at all. The
     * emitted list is discarded; only the db writes matter.
     */
    public void initSelfMoments(String emAccount) {

        if (DatabaseManager.Companion.getInstance().countMoments() != 0) {
            // has moments already
            return;
        }

        LogUtils.logWithTag("moment", "Init self Moment, because no data local");

        // Both callbacks are empty, so results and errors are dropped. After a failed request
        // nothing has been written, so the countMoments check sees zero again on the next call
        // unless something else stored a moment.
        ApiObserver<List<Moment>> observer = new ApiObserver<List<Moment>>() {
            @Override
            protected void onSuccess(List<Moment> data) {

            }

            @Override
            protected void onFailure(String message) {

            }
        };

        ApiClient.getInstance()
                .viewMoment(AllavikDomain.Companion.getInstance().getCurrentAuthentication(),
                        AllavikDomain.Companion.getInstance().getCurrentEMAccount(),
                        emAccount)
                .map(new Function<QueryAllMomentByEMAccountResponse, List<Moment>>() {
                    @Override
                    public List<Moment> apply(QueryAllMomentByEMAccountResponse response) throws Exception {

                        // save momentCover and signature to local db first
                        DatabaseManager.Companion.getInstance()
                                .updateUserProfile(emAccount,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        response.getMomentCover(), response.getSignature());

                        // With no list, only the cover and signature written above are stored.
                        if (response.getMomentMessageList() == null) {
                            // no moments
                        } else {
                            for (QueryAllMomentByEMAccountResponse.MomentMessageListBean bean : response.getMomentMessageList()) {
                                DatabaseManager.Companion.getInstance().saveMoment(
                                        bean.getMomentId(),
                                        bean.getEmAccount(),
                                        bean.getTimestamp(),
                                        bean.getContent(),
                                        bean.getPicture0(),
                                        bean.getPicture1(),
                                        bean.getPicture2(),
                                        bean.getPicture3(),
                                        bean.getPicture4(),
                                        bean.getPicture5(),
                                        bean.getPicture6(),
                                        bean.getPicture7(),
                                        bean.getPicture8()
                                );
                                DatabaseManager.Companion.getInstance().setMomentFlag(bean.getMomentId(), bean.getIsPublic());
                            }
                        }

                        // This read takes the user's first 30 stored moments with no relation
                        // filter, and the observer above ignores it.
                        return DatabaseManager.Companion.getInstance()
                                .queryUserMoments(emAccount, 0, 30);
                    }
                })
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);
    }

    /**
     * Same storage steps as initSelfMoments, but unconditional and delivered to the caller. It
     * also posts a PersonalMomentsChangedEvent.
     */
    public void fetchMomentsOf(String emAccount, DisposableObserver<List<Moment>> consumer) {
        // Runs on every call. It stores the profile fields and each returned moment, then emits
        // that user's first 30 stored moments.
        ApiClient.getInstance()
                .viewMoment(AllavikDomain.Companion.getInstance().getCurrentAuthentication(),
                        AllavikDomain.Companion.getInstance().getCurrentEMAccount(),
                        emAccount)
                .map(new Function<QueryAllMomentByEMAccountResponse, List<Moment>>() {
                    @Override
                    public List<Moment> apply(QueryAllMomentByEMAccountResponse response) throws Exception {

                        // save momentCover and signature to local db first
                        DatabaseManager.Companion.getInstance()
                                .updateUserProfile(emAccount,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        response.getMomentCover(), response.getSignature());

                        if (response.getMomentMessageList() == null) {
                            // no moments
                        } else {
                            for (QueryAllMomentByEMAccountResponse.MomentMessageListBean bean : response.getMomentMessageList()) {
                                DatabaseManager.Companion.getInstance().saveMoment(
                                        bean.getMomentId(),
                                        bean.getEmAccount(),
                                        bean.getTimestamp(),
                                        bean.getContent(),
                                        bean.getPicture0(),
                                        bean.getPicture1(),
                                        bean.getPicture2(),
                                        bean.getPicture3(),
                                        bean.getPicture4(),
                                        bean.getPicture5(),
                                        bean.getPicture6(),
                                        bean.getPicture7(),
                                        bean.getPicture8()
                                );
                                DatabaseManager.Companion.getInstance().setMomentFlag(bean.getMomentId(), bean.getIsPublic());
                            }

                            // Posted only when the server sent a list. The count is the size of
                            // that list, not the number of stored moments the user has; with a
                            // null list no event is posted.
                            EventBus.getDefault().post(new PersonalMomentsChangedEvent(emAccount, response.getMomentMessageList().size()));
                        }

                        return DatabaseManager.Companion.getInstance()
                                .queryUserMoments(emAccount, 0, 30);
                    }
                })
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(consumer);
    }

    /**
     * Reads stored moments of account `em` without touching `moments` or cursor, and without the
     * relation filter. page goes straight into the second argument of queryUserMoments, the slot
     * the fetch methods fill with 0.
     */
    public void loadMomentsPage(int page, String em, ApiObserver<List<Moment>> observer) {

        Observable.create(new ObservableOnSubscribe<List<Moment>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Moment>> emitter) throws Exception {
                emitter.onNext(DatabaseManager.Companion.getInstance()
                        .queryUserMoments(em, page, 30));
                emitter.onComplete();
            }
        })
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);

    }

    /**
     * Stores the comment with the server's id and sequence, the local current time as timestamp
     * and the record's content. Emits the moment re-read from the db.
     */
    public void publishComment(Moment moment,
                               boolean isFirstComment,
                               RecordEntity record,
                               ApiObserver<Moment> observer) {

        LogUtils.logWithTag("moment", "publish Comment");

        ApiClient.getInstance()
                .addComment(AllavikDomain.Companion.getInstance().getCurrentAuthentication(), record)
                .map(new Function<PublishCommentResponse, Moment>() {
                    @Override
                    public Moment apply(PublishCommentResponse response) throws Exception {

                        // save to local db
                        DatabaseManager.Companion.getInstance()
                                .saveComment(moment.getMomentId(),
                                        response.getCommentId(),
                                        isFirstComment,
                                        response.getSequence(),
                                        record.getTargetEMAccount(),
                                        AllavikDomain.Companion.getInstance().getCurrentEMAccount(),
                                        System.currentTimeMillis(),
                                        record.getContent(),
                                        false);

                        // The emitted moment is read back from the database after the write. The
                        // moment passed in supplies only its id and is left as it was.
                        return findMoment(moment.getMomentId());
                    }
                })
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);
    }

    /**
     * Reads one moment by id, with no relation filter and none of the iLikeCommentId marking the
     * feed reads do.
     */
    private Moment findMoment(long momentId) {
        return DatabaseManager.Companion.getInstance()
                .queryMoment(momentId);
    }

    /**
     * The lookup runs on subscription, not when getMoment is called. If queryMoment returns null,
     * RxJava 2's emitter turns the null onNext into a NullPointerException delivered to onError.
     */
    public void getMoment(long momentId, ApiObserver<Moment> observer) {
        Observable.create(new ObservableOnSubscribe<Moment>() {
            @Override
            public void subscribe(ObservableEmitter<Moment> emitter) throws Exception {
                emitter.onNext(findMoment(momentId));
                emitter.onComplete();
            }
        })
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);
    }

    /**
     * Same server call and local like comment as likeMoment, but emits only the liked moment
     * re-read by id instead of the whole feed.
     */
    public void likeMomentAndGet(long momentId, String emAccount, ErrorCallbackObserver<Moment> observer) {
        ApiClient.getInstance()
                .likeMoment(AllavikDomain.Companion.getInstance().getCurrentAuthentication(),
                        emAccount,
                        AllavikDomain.Companion.getInstance().getCurrentEMAccount(),
                        momentId)
                .map(response -> {
                    DatabaseManager.Companion.getInstance().saveComment(momentId,
                            response.getCommentId(), false, "like", emAccount, AllavikDomain.Companion.getInstance().getCurrentEMAccount(), response.getTimestamp(), "I like it", false);
                    return findMoment(momentId);
                })
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);
    }

    /**
     * Same as unlikeMoment for a single moment. It returns with no callback when no like id is
     * set.
     */
    public void unlikeMomentAndGet(Moment moment, ErrorCallbackObserver<Moment> observer) {
        if (moment.getILikeCommentId() == 0) return;
        ApiClient.getInstance()
                .deleteComment(AllavikDomain.Companion.getInstance().getCurrentAuthentication(), moment.getILikeCommentId())
                .map(response -> {
                    DatabaseManager.Companion.getInstance()
                            .deleteComment(moment.getILikeCommentId());
                    return findMoment(moment.getMomentId());
                })
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);
    }

    /**
     * Same server and local delete as removeMoment, but the in-memory `moments` list and cursor
     * are left as they are, and the consumer gets true instead of a list.
     */
    public void deleteMomentById(Long momentId, DisposableObserver<Boolean> consumer) {
        ApiClient.getInstance()
                .deleteMoment(AllavikDomain.Companion.getInstance().getCurrentAuthentication(), AllavikDomain.Companion.getInstance().getCurrentEMAccount(),
                        momentId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Boolean>() {
                    @Override
                    public Boolean apply(Object response) throws Exception {
                        DatabaseManager.Companion.getInstance().removeMoment(momentId);
                        return true;
                    }
                })
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(consumer);
    }

    /**
     * Works on a copy, leaving the input list unchanged. The current user's moments are always
     * kept.
     */
    private List<Moment> filterVisible(List<Moment> moments) {
        // filter hidden moments
        ArrayList<Moment> temp = new ArrayList<>(moments);
        for (ListIterator<Moment> itr = temp.listIterator(); itr.hasNext(); ) {
            Moment moment = itr.next();
            // Example: a page with 10 own moments and 20 from others, 12 of them friends, keeps
            // 22. getRelationType is queried once per foreign moment, even when the same account
            // appears many times.
            if (!moment.getEmAccount().equals(AllavikDomain.Companion.getInstance().getCurrentEMAccount())) {
                // other users' moments are kept only for relation 2
                int relation = DatabaseManager.Companion.getInstance().getRelationType(moment.getEmAccount());
                if (relation != RelationType.FRIEND) {
                    itr.remove();
                }
            }
        }
        return temp;
    }

    /**
     * One page of visible moments starting at cursor; the rows read move the field cursor past
     * them. Hidden moments are removed after the query, so a page can hold fewer than 30.
     */
    private List<Moment> loadMomentsFrom(int cursor) {

        // The parameter shadows the field. With cursor 60 and 30 rows returned, the field becomes
        // 90; a last page of 12 rows sets it to 72, and getCursor callers read that short page as
        // the end. The field moves before filtering, so hidden rows still count as read.
        List<Moment> rows = DatabaseManager.Companion.getInstance().queryPublicMoments(cursor, 30);
        this.cursor = cursor + rows.size();
        List<Moment> list = filterVisible(rows);

        // Like marking identical to loadCachedMoments: the last live like comment by the current
        // user sets iLikeCommentId.
        for (Moment moment : list) {
            for (Comment comment : moment.getComments()) {
                if ("like".equals(comment.getSequence())
                        && !comment.isRemoved()
                        && comment.getReplyEMAccount().equals(AllavikDomain.Companion.getInstance().getCurrentEMAccount())) {
                    moment.setILikeCommentId(comment.getCommentId());
                }
            }
        }

        return list;
    }

    /**
     * Uploads the cover image, then writes the returned cover to the in-memory profile and then to
     * the database. If the database write throws, the in-memory cover has already changed and the
     * observer gets the error.
     */
    public void setCover(File coverImageFile, ApiObserver<SetMomentCoverResponse> observer) {
        ApiClient.getInstance()
                .setMomentCover(AllavikDomain.Companion.getInstance().getCurrentAuthentication(),
                        AllavikDomain.Companion.getInstance().getCurrentEMAccount(),
                        coverImageFile)
                .map(new Function<SetMomentCoverResponse, SetMomentCoverResponse>() {
                    @Override
                    public SetMomentCoverResponse apply(SetMomentCoverResponse response) throws Exception {

                        // update mem cached
                        AllavikDomain.Companion.getInstance()
                                .getCurrentUserProfile()
                                .setMomentCover(response.getMomentCover());

                        // update db cached
                        DatabaseManager.Companion.getInstance()
                                .updateUserProfile(AllavikDomain.Companion.getInstance().getCurrentEMAccount(),
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        response.getMomentCover(),
                                        null);

                        return response;
                    }
                })
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);

    }

    /**
     * After a successful response, the local flag is set to the requested state, and the server's
     * Boolean is passed to the observer unchanged.
     */
    public void updateMomentState(final int state, long momentId, ApiObserver<Boolean> observer) {
        ApiClient.getInstance()
                .momentApi
                .changeMomentPublic(AllavikDomain.Companion.getInstance().getCurrentAuthentication(),
                        AllavikDomain.Companion.getInstance().getCurrentEMAccount(),
                        momentId, state)
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) throws Exception {
                        DatabaseManager.Companion.getInstance().setMomentFlag(momentId, state);
                        return aBoolean;
                    }
                })
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(observer);
    }
}
