/*
 * Holds the loaded moment for the comment screen and runs two repository calls: loading a moment
 * by id and publishing a comment. Results are posted from callbacks to LiveData: the moment goes
 * to momentLiveData, failures to toast, and a success marker to message. The toast, message and
 * loading values come from the base class.
 */
package com.allavik.allavik.ui.moment.simplecomment;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.allavik.allavik.base.BaseViewModel;
import com.allavik.allavik.net.error.ApiObserver;
import com.allavik.allavik.network.entity.RecordEntity;
import com.allavik.allavik.repository.MomentRepository;
import com.allavik.lib.database.dao.Moment;

public class SimpleCommentViewModel extends BaseViewModel {

    private MutableLiveData<Moment> momentLiveData = new MutableLiveData<>();

    public void loadMoment(long postId) {
        // postValue can be called from a background thread, so the callbacks need not run on the
        // main thread.
        MomentRepository.getInstance().getMoment(postId, new ApiObserver<Moment>() {
            @Override
            protected void onSuccess(Moment moment) {
                momentLiveData.postValue(moment);
            }

            @Override
            protected void onFailure(String msg) {
                toast.postValue(msg);
            }
        });
    }


    public MutableLiveData<Moment> getMomentLiveData() {
        return momentLiveData;
    }

    public void publishComment(Moment moment, boolean isFirstComment, RecordEntity commentRequest) {
        // Empty or null content returns silently, with no toast and no loading change.
        if (TextUtils.isEmpty(commentRequest.getContent())) {
            return;
        }

        // This check runs after the content check, so an empty comment with no loaded moment
        // returns silently and shows no toast.
        if (moment == null) {
            toast.postValue("发送失败");
            return;
        }

        // Loading is set before the call and reset in both callbacks, so the indicator clears on
        // success and on failure alike.
        loading.postValue(true);

        ApiObserver<Moment> apiObserver = new ApiObserver<Moment>() {
            @Override
            protected void onSuccess(Moment moment) {
                loading.postValue(false);
                // The moment is posted before the success marker, so observers receive the updated
                // moment before the screen reacts to success.
                momentLiveData.postValue(moment);
                message.postValue("comment_publish_success");
            }

            @Override
            protected void onFailure(String msg) {
                loading.postValue(false);
                toast.postValue(msg);
            }
        };
        MomentRepository.getInstance().publishComment(moment, isFirstComment, commentRequest, apiObserver);

    }

}
