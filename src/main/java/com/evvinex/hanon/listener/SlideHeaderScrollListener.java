/*
 * Slides a header view 50 dp up out of sight when the list scrolls toward later items, and back
 * down when it scrolls toward earlier ones. bindView must run before the first scroll event, since
 * it sets the target and builds both animations. onScroll compares the first visible position with
 * the last one seen and calls hideHeader or showHeader only when the visible flag says the state
 * changes.
 */
package com.evvinex.hanon.listener;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

import com.evvinex.hanon.helper.AppUtils;

public final class SlideHeaderScrollListener implements AbsListView.OnScrollListener {

    private TranslateAnimation slideInAnimation;
    private TranslateAnimation slideOutAnimation;
    private int lastFirstVisibleItem = 0;
    private View target;
    private boolean visible = true;

    public SlideHeaderScrollListener bindView(View header) {
        this.target = header;
        // Slide-in starts 50 dp above the resting place and ends at it; slide-out does the
        // reverse.
        slideInAnimation = new TranslateAnimation(
                0,
                0,
                -AppUtils.dpToPx(50, target.getContext()),
                0);

        slideOutAnimation = new TranslateAnimation(
                0,
                0,
                0,
                -AppUtils.dpToPx(50, target.getContext()));
        return this;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int currentFirstVisibleItem, int currentVisibleItemCount, int totalItemCount) {
        // An unchanged first position leaves the header as it is, so scrolling within one row does
        // not move it.
        if (currentFirstVisibleItem > this.lastFirstVisibleItem) {
            /*the target view will be hidden after 'down' anim executed*/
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
        // Fill-after keeps the view at the animation's end position instead of snapping back.
        slideInAnimation.setFillAfter(true);
        slideInAnimation.setDuration(300);
        target.startAnimation(slideInAnimation);
        target.setClickable(true);
        visible = true;
    }

    private void hideHeader() {
        slideOutAnimation.setFillAfter(true);
        slideOutAnimation.setDuration(300);
        target.startAnimation(slideOutAnimation);
        // The hidden header stops taking clicks until showHeader turns them back on.
        target.setClickable(false);
        visible = false;
    }
}
