/*
 * Builds one TextView per adapter page inside a horizontal layout and keeps the selected tab in
 * step with the pager. setViewPager must come before setCurrentItem or notifyDataSetChanged, since
 * both read viewPager. Selection flows two ways: a tapped tab calls viewPager.setCurrentItem,
 * whose onPageSelected callback reaches selectTab, while setCurrentItem here also calls selectTab
 * directly. selectedIndex survives rebuilds and is clamped to the new page count.
 */
package com.evvinex.hanon.phone.widget.pagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinex.hanon.R;

/**
 * A scrolling row of tabs, one per page of the ViewPager, titled by the adapter's getPageTitle
 * (with the icon of an IndicatorAdapter). A tapped tab selects its page; the selected tab is
 * highlighted and scrolled to the middle. The indicator takes the pager's page-change listener and
 * passes every event on to the one set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    private final DividerLinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * The last selected tab is kept across notifyDataSetChanged, so the highlight survives a
     * rebuild.
     */
    private int selectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new DividerLinearLayout(context, 0);
        // Wrap-content width lets the row grow wider than the view, which is what makes it scroll.
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        // This replaces any listener the pager had, so callers add theirs through
        // setOnPageChangeListener instead.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // The tabs are rebuilt before this runs, so selectTab finds them.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        // selectTab is also called directly because ViewPager fires onPageSelected only when the
        // page actually changes.
        selectTab(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gives no tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        // Selected tabs take the blue colour; the empty state set matches every other state, which
        // turns gray.
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{getResources().getColor(R.color.phone_text_blue), Color.GRAY});
        // 12 dp converted to pixels, for example 24 px at density 2.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            // A final copy of i for the click listener.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setTextColor(colors);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            if (adapter instanceof IndicatorAdapter) {
                // The icon is drawn to the left of the title.
                tab.setCompoundDrawablesWithIntrinsicBounds(((IndicatorAdapter) adapter).getIconResId(i), 0, 0, 0);
            }
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Clamps the old selection: with 5 tabs and selectedIndex 7, min(7, max(4, 0)) selects tab
        // 4; with 0 tabs, index 0 is used and selectTab finds no child.
        selectTab(Math.min(selectedIndex, Math.max(count - 1, 0)));
        requestLayout();
    }

    private void selectTab(int item) {
        selectedIndex = item;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == item);
        }
        final View tab = tabLayout.getChildAt(item);
        if (tab != null) {
            // Posted so the scroll runs after layout, when the tab's left edge and width are
            // known.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab, for example left 500, tab width 100 and view width 400 give
                    // 500 - 150 = 350; smoothScrollTo clamps targets beyond the scroll range.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tab is highlighted before the outer listener hears of the change.
        selectTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
