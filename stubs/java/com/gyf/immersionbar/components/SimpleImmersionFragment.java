/* Stand-in for ImmersionBar's SimpleImmersionFragment (components, on the support library): a support
 * Fragment that calls initImmersionBar() whenever it becomes the visible one: once its activity is created
 * (if visible), when it is made visible by setUserVisibleHint or shown again, and on configuration changes. */
package com.gyf.immersionbar.components;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public abstract class SimpleImmersionFragment extends Fragment {

    public abstract void initImmersionBar();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isShownToUser()) {
            initImmersionBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getActivity() != null && getView() != null) {
            initImmersionBar();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getActivity() != null) {
            initImmersionBar();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isShownToUser()) {
            initImmersionBar();
        }
    }

    private boolean isShownToUser() {
        return getActivity() != null && getUserVisibleHint() && !isHidden();
    }
}
