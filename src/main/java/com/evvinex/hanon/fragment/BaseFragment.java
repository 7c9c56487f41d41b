/*
 * Turns the two visibility signals, view creation and setUserVisibleHint, into one overridable
 * hook. onUserVisibleChanged stores the flag that isUserVisible returns. Subclasses override the
 * hook and must call super to keep that flag current. Either path can call the hook, so a subclass
 * may see it twice and, from setUserVisibleHint, before its view exists.
 */
package com.evvinex.hanon.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.jph.takephoto.app.TakePhotoFragment;

/**
 * 创建Fragment基类
 */
public class BaseFragment extends TakePhotoFragment {

    private static final String TAG = "BaseFragment";
    // 是否用户可见
    private boolean userVisible;

    // 子类改变这个值，就可实现子类可见不可见的检测  
    public void onUserVisibleChanged(boolean userVisible, Bundle extras) {
        // Overrides that skip super leave isUserVisible returning a stale value.
        this.userVisible = userVisible;
    }

    /**
     * 判断用户可不可见
     * @return userVisible
     */
    public boolean isUserVisible() {
        return userVisible;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replays the current hint once the view exists, because a hint set earlier may have
        // arrived while the view was still null.
        onUserVisibleChanged(getUserVisibleHint(), null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports the value read back from getUserVisibleHint, not the argument, and always passes
        // null extras.
        onUserVisibleChanged(getUserVisibleHint(), null);
    }
}
