/*
 * Wraps a ListView whose first header row is a FrameLayout with the zoom view under the header
 * view. dispatchTouchEvent sees every touch before the list does. While the list sits at its top,
 * downward moves grow that row's layout height instead of scrolling, and release animates the
 * height back to headerHeight. None of this happens until setHeaderLayoutParams gives a positive
 * height. The list reports its scrolling to onScroll, which fires the last-item listener.
 */
package com.evvinex.hanon.phone.widget.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose first header holds a zoom view behind a header view. Pulling down at the top
 * of the list stretches that header, which enlarges the zoom view; on release it springs back to
 * the height given by setHeaderLayoutParams. The listener is told each time the last row comes
 * into view after a scroll.
 */
public class PullToZoomListViewEx extends FrameLayout implements AbsListView.OnScrollListener {

    /**
     * Fired by onScroll only when the last row changes from hidden to shown, not again while it
     * stays in view.
     */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final ListView listView;
    /**
     * The list's first header row, added as not selectable, so list position 0 is this container
     * and taps on it never reach the item listener.
     */
    private final FrameLayout headerContainer;
    private View headerView;
    private View zoomView;
    /**
     * Rest height taken from setHeaderLayoutParams. It is 0 until that call and negative for a
     * MATCH_PARENT or WRAP_CONTENT height, and in both cases moves never stretch the header.
     */
    private int headerHeight;
    private float lastY;
    /**
     * True from the first stretching move until release; only then does release animate back and
     * turn into a cancel for the list.
     */
    private boolean zooming;
    private boolean lastItemVisible;
    private OnLastItemVisibleListener lastItemVisibleListener;

    public PullToZoomListViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        headerContainer = new FrameLayout(context);
        listView.addHeaderView(headerContainer, null, false);
        listView.setOnScrollListener(this);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getPullRootView() {
        return listView;
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            headerContainer.removeView(headerView);
        }
        headerView = view;
        headerContainer.addView(view);
    }

    public void setZoomView(View view) {
        if (zoomView != null) {
            headerContainer.removeView(zoomView);
        }
        zoomView = view;
        // Index 0 puts the zoom view under the header view, and filling the container lets it grow
        // as the row's height is stretched.
        headerContainer.addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHeaderLayoutParams(AbsListView.LayoutParams params) {
        headerHeight = params.height;
        headerContainer.setLayoutParams(params);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This one LayoutParams object is changed in place by the moves and later by the
        // spring-back animator, which keeps hold of it.
        final ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // At the top means the header row is the first visible position and none of it is
                // scrolled off above.
                boolean atTop = listView.getFirstVisiblePosition() == 0 && headerContainer.getTop() >= 0;
                // Pulling down stretches the header. Moving up while it is still taller than rest
                // shrinks it first, so the list scrolls only once the header is back at rest. With
                // headerHeight 300, a 41-pixel pull gives 320; a following 60-pixel push would
                // give 290, which max holds at 300.
                if (headerHeight > 0 && atTop && (dy > 0 || params.height > headerHeight)) {
                    // Half the finger's travel goes into the stretch.
                    params.height = Math.max(headerHeight, params.height + (int) (dy / 2));
                    headerContainer.setLayoutParams(params);
                    zooming = true;
                    // Not passing the move on keeps the list from also scrolling by the same
                    // travel.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    zooming = false;
                    ValueAnimator back = ValueAnimator.ofInt(params.height, headerHeight);
                    back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            params.height = (Integer) animation.getAnimatedValue();
                            headerContainer.setLayoutParams(params);
                        }
                    });
                    back.setDuration(200).start();
                    // The list saw no moves while stretching, so the release must not count as a tap.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only once scrolled past the header, so the first layout does not ask for a second page.
        boolean visible = firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (visible && !lastItemVisible && lastItemVisibleListener != null) {
            lastItemVisibleListener.onLastItemVisible();
        }
        lastItemVisible = visible;
    }
}
