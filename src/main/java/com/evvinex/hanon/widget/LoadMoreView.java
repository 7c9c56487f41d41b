/*
 * Footer view for paged lists that shows one of three states (ready to load more, loading, or all
 * loaded) with a progress bar. It also keeps the paging state callers poll: the current page,
 * whether a load is running, and whether the end was reached. Callers advance the page with
 * incrementPage and start over with clear.
 */
package com.evvinex.hanon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvinex.hanon.R;

public class LoadMoreView extends LinearLayout {
    private TextView tipText;
    private ProgressBar progressBar;
    /**
     * Set only by showLoaded and cleared only by clear.
     */
    private boolean loadedAll = false;
    private boolean loading = false;
    /**
     * Changes only through incrementPage and clear; callers must advance it themselves after each
     * load.
     */
    private int currentPage = 0;

    public LoadMoreView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so tipText and progressBar are set before any state method
     * runs.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_load_more_view, this, true);
        tipText = (TextView) findViewById(R.id.tip_text);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    public void setIdle() {
        loading = false;
        tipText.setText(this.getResources().getString(R.string.load_more));
        progressBar.setVisibility(View.GONE);
    }

    public void showLoading() {
        loading = true;
        tipText.setText(this.getResources().getString(R.string.loading_more));
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * On page 0 the text is left blank.
     */
    public void showLoaded() {
        if (currentPage == 0) {
            tipText.setText("");
        } else {
            tipText.setText(this.getResources().getString(R.string.loaded));
        }
        progressBar.setVisibility(View.GONE);
        loadedAll = true;
        loading = false;
    }

    /**
     * Resets only the text, spinner and loading flag. Page and loadedAll stay as they were; clear
     * does the reverse and leaves the text unchanged.
     */
    public void reset() {
        setIdle();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void incrementPage() {
        currentPage++;
    }

    public void clear() {
        currentPage = 0;
        loadedAll = false;
        loading = false;
    }

    public boolean isLoadedAll() {
        return loadedAll;
    }

    public boolean isLoading() {
        return loading;
    }

}
