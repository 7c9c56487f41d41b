package com.evvinex.hanon.phone.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the phone fragments. activity is set on attach, before onCreate. Subclasses assign
 * rootView in onCreateView; once the view exists the base wires the listeners and starts the load.
 */
public class BaseFragment extends Fragment {

    protected Activity activity;
    protected View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListeners();
        loadData();
    }

    /**
     * Called by the host each time its tab is shown, possibly before the fragment is attached;
     * a tab shown again reloads once its view exists.
     */
    public void onTabShown() {
        if (getView() != null) {
            loadData();
        }
    }

    public void setupListeners() {
    }

    public void loadData() {
    }

    public void refresh() {
    }

    public void setParams(boolean override, Object... args) {
    }

    public void onPageVisible() {
    }

    public void onVisibilityChanged(boolean isVisible, Object... args) {
    }

    public void onFragmentResult(boolean success, Object... data) {
    }

    public void onRetry() {
    }
}
