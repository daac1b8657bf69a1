/*
 * Holds the moments list and a numeric load state for the personal moments screen, set from
 * repository callbacks through postValue so they may arrive off the main thread. refreshMoments
 * replaces the list with the first page, while loadMoments appends a later page to the current
 * list. Both then post 1 or 3 to end the load, and 4 when a page holds fewer than 30 items.
 * sendFriendRequest reports its result only through the inherited toast.
 */
package com.allavik.allavik.ui.moment.personal;

import android.arch.lifecycle.MutableLiveData;

import com.allavik.allavik.base.BaseViewModel;
import com.allavik.allavik.net.error.ApiObserver;
import com.allavik.allavik.repository.UserActionRepository;
import com.allavik.allavik.repository.MomentRepository;
import com.allavik.allavik.helper.LogUtils;
import com.allavik.lib.database.dao.Moment;

import java.util.ArrayList;
import java.util.List;

public class PersonalMomentsViewModel extends BaseViewModel {
    private MutableLiveData<Integer> loadState = new MutableLiveData<>();
    private MutableLiveData<List<Moment>> moments = new MutableLiveData<>();

    public MutableLiveData<Integer> getLoadState() {
        return loadState;
    }

    public MutableLiveData<List<Moment>> getMoments() {
        return moments;
    }

    /**
     * offset is the number of moments already shown; posting 2 first marks a load in progress.
     */
    public void loadMoments(String emAccount, int offset) {
        loadState.postValue(2);
        ApiObserver<List<Moment>> loadCallback = new ApiObserver<List<Moment>>(){

            @Override
            protected void onSuccess(List<Moment> result) {
                // Builds a new list instead of adding to the current one, so observers receive a
                // fresh instance holding the old items followed by the new ones.
                List<Moment> data = new ArrayList<>();
                List<Moment> orgData = moments.getValue();
                if (orgData != null) {
                    data.addAll(orgData);
                }
                data.addAll(result);
                moments.postValue(data);
                loadState.postValue(3);
                // A page shorter than 30 is the last one. Posted after 3, because postValue keeps
                // only the latest value and 4 also ends the load.
                if (result.size() < 30) {
                    loadState.postValue(4);
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                // A failed page still posts 3 so the footer spinner stops, and the list is left
                // unchanged.
                loadState.postValue(3);
            }
        };

        MomentRepository.getInstance().loadMomentsPage(offset, emAccount, loadCallback);
    }

    /**
     * Unlike loadMoments, this posts no start state and discards earlier pages.
     */
    public void refreshMoments(String emAccount) {
        ApiObserver<List<Moment>> refreshCallback = new ApiObserver<List<Moment>>(){
            @Override
            protected void onSuccess(List<Moment> result) {
                moments.postValue(result);
                loadState.postValue(1);
                if (result.size() < 30) {
                    loadState.postValue(4);
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                // A failed refresh still posts 1 so the spinner stops, and it keeps whatever list
                // was already held.
                loadState.postValue(1);
            }
        };

        MomentRepository.getInstance().fetchMomentsOf(emAccount, refreshCallback);
    }

    public void sendFriendRequest(String emAccount) {

        ApiObserver<Boolean> friendCallback = new ApiObserver<Boolean>() {

            @Override
            protected void onFailure(String errorMsg) {
                LogUtils.logWithTag("friend", "Add Friend onFailure : " + errorMsg);
                toast.postValue("好友请求发送失败!");
            }

            @Override
            protected void onSuccess(Boolean result) {
                LogUtils.logWithTag("friend", "Add Friend onSuccess");
                // A false result sent no request.
                toast.postValue(result ? "好友请求发送成功!" : "好友请求发送失败!");
            }
        };

        UserActionRepository.getInstance().sendFriendRequest(
                emAccount, friendCallback
        );
    }
}
