package com.allavik.allavik.ui.moment;

import android.arch.lifecycle.MutableLiveData;

import com.allavik.allavik.base.BaseViewModel;
import com.allavik.allavik.domain.AllavikDomain;
import com.allavik.allavik.http.response.SetMomentCoverResponse;
import com.allavik.allavik.net.error.ApiObserver;
import com.allavik.allavik.net.error.LiveDataObserver;
import com.allavik.allavik.repository.MomentRepository;
import com.allavik.lib.database.dao.Moment;

import java.io.File;
import java.util.List;

/**
 * Holds the moments list, the cover URL and a numeric load state for MomentFragment. Values are
 * set with postValue, so posting from any thread works. If several values are posted before the
 * main thread runs, observers see only the last.
 */
public class MomentViewModel extends BaseViewModel {
    private MutableLiveData<List<Moment>> moments = new MutableLiveData<>();
    private MutableLiveData<String> coverUrl = new MutableLiveData<>();
    private MutableLiveData<Integer> loadState = new MutableLiveData<>();

    public MutableLiveData<List<Moment>> getMoments() {
        return moments;
    }

    /**
     * Posts 0 on start, then 1 when finished, whether the request succeeded or failed. A
     * successful result read from fewer than 30 stored rows also posts 4. The fragment treats 4 as
     * finished plus no more data, so the outcome is the same even if 4 replaces the 1.
     */
    public void refreshMoments(boolean isRefresh) {
        loadState.postValue(0);
        ApiObserver<List<Moment>> apiObserver = new ApiObserver<List<Moment>>() {
            @Override
            protected void onSuccess(List<Moment> data) {
                moments.postValue(data);
                loadState.postValue(1);

                // Rows, not the moments shown: the relation filter may have hidden some of them.
                if (MomentRepository.getInstance().getCursor() < 30) {
                    loadState.postValue(4);
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                loadState.postValue(1);
            }
        };
        // When isRefresh is true the repository pulls the server's changes into the local store and
        // reloads from the start; otherwise it appends the next page.
        if (isRefresh) {
            MomentRepository.getInstance().syncMoments(apiObserver);
        } else {
            MomentRepository.getInstance().refreshMoments(1, apiObserver);
        }
    }

    public MutableLiveData<String> getCoverUrl() {
        return coverUrl;
    }

    public MutableLiveData<Integer> getLoadState() {
        return loadState;
    }

    /**
     * Posts 2 on start and 3 when finished, on success or failure.
     */
    public void loadMoreMoments() {
        loadState.postValue(2);
        // The repository emits a copy of its whole list, so the size to compare with is that of
        // the list held here before the request.
        final int sizeBefore = moments.getValue() == null ? 0 : moments.getValue().size();
        ApiObserver<List<Moment>> apiObserver = new ApiObserver<List<Moment>>() {
            @Override
            protected void onSuccess(List<Moment> data) {
                moments.postValue(data);
                loadState.postValue(3);
                // 如果请求到的数据和当前数据大小一样,说明当前数据都加载完成了
                // (posted after 3: postValue keeps only the latest value and 4 also ends the load)
                if (data.size() == sizeBefore) {
                    loadState.postValue(4);
                }
            }

            @Override
            protected void onFailure(String errorMsg) {
                loadState.postValue(3);
            }
        };
        MomentRepository.getInstance().refreshMoments(1, apiObserver);
    }

    public void likeMoment(String emAccount, long momentId, int index) {
        LiveDataObserver<List<Moment>> apiObserver = new LiveDataObserver<List<Moment>>(loading) {

            @Override
            protected void onSuccess(List<Moment> data) {
                moments.postValue(data);
            }

            @Override
            protected void onFailure(String errorMsg) {
            }
        };
        MomentRepository.getInstance().likeMoment(momentId, emAccount, apiObserver);
    }

    public void unlikeMoment(Moment moment) {
        LiveDataObserver<List<Moment>> apiObserver = new LiveDataObserver<List<Moment>>(loading) {

            @Override
            protected void onSuccess(List<Moment> data) {
                moments.postValue(data);
            }

            @Override
            protected void onFailure(String errorMsg) {
            }
        };
        MomentRepository.getInstance().unlikeMoment(moment, apiObserver);
    }

    /**
     * loading is set to true before the request and back to false on both outcomes.
     */
    public void deleteMoment(Long momentId, int index) {
        loading.postValue(true);

        ApiObserver<List<Moment>> apiObserver = new ApiObserver<List<Moment>>() {

            @Override
            protected void onSuccess(List<Moment> data) {
                loading.postValue(false);
                moments.postValue(data);
            }

            @Override
            protected void onFailure(String errorMsg) {
                loading.postValue(false);
            }
        };
        MomentRepository.getInstance().removeMoment(momentId, index, apiObserver);
    }

    public void uploadMomentCover(File imageFile) {
        ApiObserver<SetMomentCoverResponse> coverResponseApiObserver = new ApiObserver<SetMomentCoverResponse>() {
            @Override
            protected void onSuccess(SetMomentCoverResponse data) {
                // The URL posted comes from the current user profile, not from the response.
                coverUrl.postValue(AllavikDomain.Companion.getInstance().getCurrentUserProfile().getMomentCover());
                toast.postValue("修改成功!");
            }

            @Override
            protected void onFailure(String errorMsg) {
                toast.postValue("修改失败!");
            }
        };
        MomentRepository.getInstance().setCover(imageFile, coverResponseApiObserver);
    }
}
