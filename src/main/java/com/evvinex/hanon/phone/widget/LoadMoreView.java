/*
 * Footer for paged lists that keeps the paging state and shows a loading or finished tip. loadMore
 * asks the listener for the next page by both page number and cursor, then blocks further requests
 * until a result callback clears isLoading. onListLoaded, onCursorLoaded and onModelLoaded advance
 * the page and decide whether the end is reached. onLoadFailed only clears the loading flag, so
 * the same page can be requested again. restart resets everything to page 1 and loads again.
 */
package com.evvinex.hanon.phone.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.model.WrapperModel;

import java.util.List;

/**
 * 列表加载更多
 */
public class LoadMoreView extends LinearLayout {
    private TextView tipText;
    private ProgressBar progressBar;
    private LoadMoreListener listener;

    /**
     * Once isEnd is set, no load starts until resetState clears it. isLoading blocks a second
     * request while one is in flight.
     */
    private boolean isEnd = false;
    private boolean isLoading = false;

    private int currentPage = 1;
    private int pageLimit = 20;

    /**
     * Starts as null, so the first loadCursor call receives null. It changes only when a non-empty
     * cursor arrives.
     */
    private String nextCursor = null;
    private boolean hasNext = true;

    public LoadMoreView(Context context, LoadMoreListener listener) {
        super(context);
        this.listener = listener;
        initView(context);
    }

    public int getPageLimit() {
        return pageLimit;
    }

    public void setPageLimit(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_load_more_view, this, true);
        tipText = (TextView) findViewById(R.id.tip_text);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    /**
     * Both listener methods are called with the same count on each load that is allowed. Nothing
     * happens while a load is in flight or after the end is reached.
     */
    public void loadMore() {
        if (!isEnd && !isLoading) {
            isLoading = true;
            tipText.setVisibility(View.VISIBLE);
            listener.loadPage(currentPage, pageLimit);
            listener.loadCursor(nextCursor, pageLimit);
            if (hasNext){
            }
            tipText.setText(getResources().getString(R.string.loading));
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setTipTextColor(int color) {
        tipText.setTextColor(color);
    }

    /**
     * Ignored once the end is reached. A list that AppUtils.isEmpty reports as empty, or one
     * shorter than pageLimit, marks the end; a full list only advances the page and clears
     * isLoading. For example, with pageLimit 20, 20 items on page 1 move to page 2 and allow
     * another load, while 7 items move to page 2 and show the loaded tip.
     */
    public void onListLoaded(List list) {
        if (!isEnd) {
            if (AppUtils.isEmpty(list)) {
                currentPage++;
                markLoaded();
            } else {
                if (list.size() < pageLimit) {
                    currentPage++;
                    markLoaded();
                } else {
                    currentPage++;
                    isLoading = false;
                    hasNext = false;
                }
            }
        }
    }

    /**
     * When there is no next page, the end is marked. Otherwise the cursor is kept only if it is
     * non-empty, so an empty cursor reuses the previous one, and loading is allowed again.
     * currentPage advances in both branches.
     */
    public void onCursorLoaded(String cursor, boolean hasNext){
        if (!hasNext){
            currentPage++;
            markLoaded();
        }else if (hasNext) {
            if (!TextUtils.isEmpty(cursor)){
                nextCursor = cursor;
            }
            currentPage++;
            isLoading = false;
            this.hasNext = true;
        }
    }

    /**
     * A null model is ignored and leaves isLoading set, so no further load starts until restart or
     * onLoadFailed.
     */
    public void onModelLoaded(WrapperModel model){
        if (model != null){
            onCursorLoaded(model.getNextCursor(), model.isHasNext());
        }
    }

    public void release() {

    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void restart() {
        resetState();
        loadMore();
    }

    /**
     * Clears the tip and hides the progress bar, so the footer looks as if nothing has loaded yet.
     */
    private void resetState() {
        currentPage = 1;
        nextCursor = null;
        isEnd = false;
        isLoading = false;
        hasNext = true;
        tipText.setText("");
        progressBar.setVisibility(View.GONE);
    }

    public boolean hasMore(){
        return hasNext;
    }

    /**
     * Sets the end flag, shows the loaded tip and hides the progress bar.
     */
    private void markLoaded() {
        isEnd = true;
        tipText.setText(getResources().getString(R.string.loaded));
        progressBar.setVisibility(View.GONE);
    }

    public void onLoadFailed() {
        isLoading = false;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public interface LoadMoreListener {
        public void loadPage(int page, int count);

        public void loadCursor(String cursor,  int count);

    }
}
