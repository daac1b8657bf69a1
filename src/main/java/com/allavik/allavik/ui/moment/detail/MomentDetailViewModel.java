/*
 * Holds the moment shown on the detail screen and runs the screen's actions through
 * MomentRepository, reporting results through posted values. Every action except loadMoment raises
 * loading before the repository call and lowers it in both callbacks. Actions that return an
 * updated moment post it to the same moment field the screen observes. postValue is used
 * throughout, which is allowed from any thread. Failures are reported as toasts for publish,
 * delete and modify.
 */
package com.allavik.allavik.ui.moment.detail;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.allavik.allavik.base.BaseViewModel;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.allavik.net.error.ApiObserver;
import com.allavik.allavik.net.error.ErrorCallbackObserver;
import com.allavik.allavik.network.entity.RecordEntity;
import com.allavik.allavik.repository.MomentRepository;
import com.allavik.lib.database.dao.Moment;

public class MomentDetailViewModel extends BaseViewModel {
    /**
     * This is the single source of the displayed moment. Load, publish, like and unlike all write
     * to it, so whichever response arrives last is what the screen shows.
     */
    private MutableLiveData<Moment> moment = new MutableLiveData<>();

    /**
     * Does not raise loading, unlike the other actions.
     */
    public void loadMoment(long momentId) {
        ApiObserver<Moment> observer = new ApiObserver<Moment>() {
            @Override
            protected void onFailure(String errMsg) {

            }

            @Override
            protected void onSuccess(Moment moment1) {
                LogUtils.logWithTag("moment", moment1.toString());
                moment.postValue(moment1);
            }
        };
        MomentRepository.getInstance().getMoment(momentId, observer);
    }

    /**
     * Observers receive every moment posted by load, publish, like and unlike; modify reaches this
     * field through loadMoment.
     */
    public MutableLiveData<Moment> getMoment() {
        return moment;
    }

    public void publishComment(Moment moment, boolean isFirstComment, RecordEntity recordEntity) {
        // Blank content returns before loading is raised, so no loading state is left on.
        // recordEntity itself must not be null.
        if (TextUtils.isEmpty(recordEntity.getContent())) return;
        // Raised only after the empty-content check, which means an empty comment leaves no
        // loading state on.
        loading.postValue(true);
        MomentRepository momentRepository = MomentRepository.getInstance();
        ApiObserver<Moment> momentApiObserver = new ApiObserver<Moment>() {
            @Override
            protected void onFailure(String errMsg) {
                loading.postValue(false);
                toast.postValue(errMsg);
            }

            @Override
            protected void onSuccess(Moment moment) {
                loading.postValue(false);
                MomentDetailViewModel.this.moment.postValue(moment);
                // Sends a fixed key string on message right after the refreshed moment is posted.
                MomentDetailViewModel.this.message.postValue("comment_publish_success");
            }
        };
        momentRepository.publishComment(moment, isFirstComment, recordEntity, momentApiObserver);
    }

    public void likeMoment(String emAccount, long momentId) {
        loading.postValue(true);
        MomentRepository momentRepository = MomentRepository.getInstance();
        ErrorCallbackObserver<Moment> momentApiObserver = new ErrorCallbackObserver<Moment>() {
            @Override
            protected void onFailure(String errMsg) {
                loading.postValue(false);
            }

            @Override
            protected void onSuccess(Moment moment) {
                loading.postValue(false);
                MomentDetailViewModel.this.moment.postValue(moment);
            }
        };
        // The repository hands back the moment after the like, and that moment replaces the one on
        // screen.
        momentRepository.likeMomentAndGet(momentId, emAccount, momentApiObserver);
    }

    /**
     * Takes the whole moment, whereas likeMoment takes only the account and the id.
     */
    public void unlikeMoment(Moment moment) {
        loading.postValue(true);
        MomentRepository momentRepository = MomentRepository.getInstance();
        ErrorCallbackObserver<Moment> momentApiObserver = new ErrorCallbackObserver<Moment>() {
            @Override
            protected void onFailure(String errMsg) {
                loading.postValue(false);
            }

            @Override
            protected void onSuccess(Moment moment) {
                // In this method the moment is posted before loading is lowered.
                MomentDetailViewModel.this.moment.postValue(moment);
                loading.postValue(false);
            }
        };
        momentRepository.unlikeMomentAndGet(moment, momentApiObserver);
    }

    public void deleteMoment(Long localId) {
        loading.postValue(true);
        ApiObserver<Boolean> booleanApiObserver = new ApiObserver<Boolean>() {
            @Override
            protected void onFailure(String errMsg) {
                loading.postValue(false);
                toast.postValue("删除失败");
            }

            @Override
            protected void onSuccess(Boolean isSuccess) {
                loading.postValue(false);
                // isSuccess is not read; reaching onSuccess is enough to post status code 17.
                statusCode.postValue(17);
            }
        };
        MomentRepository.getInstance().deleteMomentById(localId, booleanApiObserver);
    }

    /**
     * state and id go straight to the repository without any change.
     */
    public void modifyMoment(int state, long id) {
        loading.postValue(true);
        ApiObserver<Boolean> booleanApiObserver = new ApiObserver<Boolean>() {
            @Override
            protected void onFailure(String errMsg) {
                loading.postValue(false);
                toast.postValue("修改失败");
            }

            @Override
            protected void onSuccess(Boolean isSuccess) {
                loading.postValue(false);
                toast.postValue("修改成功");
                // The screen is refreshed by fetching again; loading is already off and loadMoment
                // does not raise it, so the refetch runs with no loading state.
                loadMoment(id);
            }
        };
        MomentRepository.getInstance().updateMomentState(state, id, booleanApiObserver);
    }

}
