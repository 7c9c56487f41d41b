package com.evvinex.hanon.fragment;

import android.app.Activity;

import com.evvinex.hanon.listener.ItemSelectListener;

/**
 * A fragment that reports picked items to its host activity, which implements ItemSelectListener.
 */
public class CallbackFragment extends BaseFragment {

    protected ItemSelectListener callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = (ItemSelectListener) activity;
    }
}
