/*
 * Loads a moment and runs delete, visibility and image-save requests for the picture pager,
 * reporting back only through LiveData. loading, toast and statusCode come from BaseViewModel.
 * momentLiveData is this class's own. Results use postValue, so callbacks can post from any thread
 * and observers receive the value on the main thread. A visibility change reloads the moment
 * afterwards, so the activity rebinds with the new authority.
 */
package com.allavik.allavik.ui.moment.picturepager;

import android.arch.lifecycle.MutableLiveData;

import com.allavik.allavik.AllavikApplication;
import com.allavik.allavik.base.BaseViewModel;
import com.allavik.allavik.helper.ImageLoader;
import com.allavik.allavik.net.error.ApiObserver;
import com.allavik.allavik.repository.MomentRepository;
import com.allavik.lib.database.dao.Moment;

public class PicturePageViewModel extends BaseViewModel {

    private MutableLiveData<Moment> momentLiveData = new MutableLiveData<>();

    public void loadMoment(long momentId){
        MomentRepository.getInstance().getMoment(momentId, new ApiObserver<Moment>() {
            @Override
            protected void onSuccess(Moment moment) {
                // postValue delivers on the main thread. If several values are posted before
                // delivery, only the last one reaches observers.
                momentLiveData.postValue(moment);
            }

            @Override
            protected void onFailure(String msg) {
                // On failure the server's message is shown as it is, and no moment is posted.
                toast.postValue(msg);
            }
        });
    }

    public MutableLiveData<Moment> getMomentLiveData() {
        return momentLiveData;
    }

    public void deleteMoment(Long momentId){
        // loading is turned off in both callbacks, so the progress indicator does not stay up.
        loading.postValue(true);
        ApiObserver<Boolean> booleanApiObserver = new ApiObserver<Boolean>() {
            @Override
            protected void onFailure(String msg) {
                loading.postValue(false);
                toast.postValue("删除失败");
            }

            @Override
            protected void onSuccess(Boolean aBoolean) {
                loading.postValue(false);

                // Success is reported as status code 17 for the activity's handleAction. Failure
                // gives a fixed toast instead of the server message.
                statusCode.postValue(17);
            }
        };

        MomentRepository.getInstance().deleteMomentById(momentId,booleanApiObserver);
    }

    public void updateMomentVisibility(int visibility, long momentId) {
        loading.postValue(true);
        ApiObserver<Boolean> booleanApiObserver = new ApiObserver<Boolean>() {
            @Override
            protected void onFailure(String msg) {
                loading.postValue(false);
                toast.postValue("修改失败");
            }

            @Override
            protected void onSuccess(Boolean aBoolean) {
                loading.postValue(false);
                toast.postValue("修改成功");
                // Reloading posts a fresh moment, and bindMoment then updates the lock and actions
                // for the new authority.
                loadMoment(momentId);
            }
        };
        MomentRepository.getInstance().updateMomentState(visibility,momentId,booleanApiObserver);
    }

    public void saveImage(String image){
        // Hands over its loading and toast LiveData, so anything ImageLoader posts to them reaches
        // the activity's observers.
        ImageLoader.saveImage(AllavikApplication.getInstance(), image,loading,toast);
    }
}
