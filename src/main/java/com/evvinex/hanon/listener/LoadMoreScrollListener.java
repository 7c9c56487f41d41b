/*
 * Calls onReachBottom when a list stops scrolling while its last item is in view; onScroll records
 * whether the end is visible, and onScrollStateChanged acts on that flag once scrolling goes idle.
 */
package com.evvinex.hanon.listener;

import android.widget.AbsListView;

public abstract class LoadMoreScrollListener implements AbsListView.OnScrollListener {

    private boolean atBottom = false;

    public abstract void onReachBottom();

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (atBottom) {
                onReachBottom();
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 15, 5 visible, 20 in total gives 20 >= 20, so the list is at the
        // bottom; an empty list never counts as at the bottom.
        atBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount;
    }
}
