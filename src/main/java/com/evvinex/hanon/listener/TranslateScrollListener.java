/*
 * Hides a header by moving it 50 dp up through AnimUtils.translateY when the list's first visible
 * position grows, and moves it back to 0 when that position shrinks. bindView must run before
 * scrolling. The visible flag, which other code can read, stops each move from repeating on every
 * scroll event.
 */
package com.evvinex.hanon.listener;

import android.view.View;
import android.widget.AbsListView;

import com.evvinex.hanon.helper.AnimUtils;
import com.evvinex.hanon.helper.AppUtils;

public class TranslateScrollListener implements AbsListView.OnScrollListener {

    private int lastFirstVisibleItem = 0;
    private View target;
    public boolean visible = true;

    public TranslateScrollListener bindView(View header) {
        this.target = header;
        return this;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int currentFirstVisibleItem, int currentVisibleItemCount, int totalItemCount) {
        if (currentFirstVisibleItem > this.lastFirstVisibleItem) {
            /*the target view will be hidden after 'down'*/
            if (visible) {
                hideHeader();
            }
        } else if (currentFirstVisibleItem < this.lastFirstVisibleItem) {
            if (!visible) {
                showHeader();
            }
        }

        this.lastFirstVisibleItem = currentFirstVisibleItem;
    }

    private void showHeader() {
        moveToShownPosition(target);
        visible = true;
    }

    /**
     * Can be called from outside, and it leaves visible unchanged; onScroll picks its next move
     * from that flag alone.
     */
    public void moveToShownPosition(View target) {
        AnimUtils.translateY(target, 0);
    }

    private void hideHeader() {
        moveToHiddenPosition(target);
        visible = false;
    }

    /**
     * Like moveToShownPosition, this leaves visible unchanged.
     */
    public void moveToHiddenPosition(View target) {
        AnimUtils.translateY(this.target, -AppUtils.dpToPx(50, this.target.getContext()));
    }
}
