/*
 * Shows album categories as ViewPager pages with a tab indicator, and mirrors them in a grid of
 * titles shown on a panel that slides vertically. On view creation a loader fetches the
 * categories. albumCallback rejects empty or malformed results and passes the list to
 * populateCategories, which sizes the grid and attaches both adapters. Both adapters read the
 * shared categories list. Choosing a grid cell selects the matching tab, and selecting a page
 * checks the matching cell and slides the indicator bar and the enclosing library fragment's title
 * back to zero. The panel's slide distance, expandedOffset, is computed from the grid height once
 * the categories arrive.
 */
package com.evvinex.hanon.phone.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.adapter.BaseListAdapter;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.album.model.AlbumCategory;
import com.evvinex.hanon.api.album.model.AlbumCategoryModel;
import com.evvinex.hanon.helper.AnimUtils;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.helper.Logger;
import com.evvinex.hanon.loader.AlbumCategoryLoader;
import com.evvinex.hanon.model.WrapperModel;
import com.evvinex.hanon.phone.MainActivity;
import com.evvinex.hanon.phone.base.BaseFragment;
import com.evvinex.hanon.phone.widget.pagerindicator.TabPageIndicator;

import java.util.List;

/**
 * 专辑分类
 */

public class ScoreAlbumFragment extends BaseFragment {

    private static final String logTag = "test";
    private View indicatorBar;
    private GridView categoryGrid;
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private CategoryAdapter categoryAdapter;
    private List<AlbumCategory> categories;
    private AlbumPagerAdapter pagerAdapter;
    private View lessButton;
    private View moreButton;
    private View lessFrame;
    private View titleView;
    /**
     * Zero until populateCategories runs; expandCategories then falls back to a single item
     * height.
     */
    private int expandedOffset;
    /**
     * Reassigned in onViewCreated and in every getItem call, so it holds the most recently created
     * page rather than necessarily the visible one.
     */
    private AlbumCategoryFragment currentFragment;

    private RestCallback<AlbumCategoryModel> albumCallback = new RestCallback<AlbumCategoryModel>() {
        @Override
        public void onSuccess(AlbumCategoryModel model) {
            handleResult(model);
        }

        public void handleResult(AlbumCategoryModel categoryModel) {
            // A null model, a null wrapper and an empty list all go to onFailure, and in each of
            // these cases populateCategories is not called.
            if (categoryModel == null) {
                Logger.logInfo("ScoreLibraryPager.SongCategoryService>>onPostExecute", "<==DEBUG_A==result为空=>");
                onFailure();
            } else {
                WrapperModel<AlbumCategory> wrapperModel = categoryModel.getWrapper();
                if (wrapperModel == null) {
                    onFailure();
                } else {
                    List<AlbumCategory> albumCategories = wrapperModel.getList();
                    if (AppUtils.isEmpty(albumCategories)) {
                        onFailure();
                    } else {
                        populateCategories(albumCategories);
                    }
                }
            }
        }

        @Override
        public void onFailure() {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.w(logTag, "ScoreLibraryAlbumFragment:onCreateView");
        rootView = View.inflate(activity, R.layout.phone_layout_score_album, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        tabIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        indicatorBar = rootView.findViewById(R.id.Rl_indicator);
        categoryGrid = (GridView) rootView.findViewById(R.id.category_gridview);
        lessButton = rootView.findViewById(R.id.category_less);
        moreButton = rootView.findViewById(R.id.category_more);
        lessFrame = rootView.findViewById(R.id.category_less_frame);
        titleView = rootView.findViewById(R.id.category_title);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.w(logTag, "ScoreLibraryAlbumFragment:onViewCreated");

        // On first creation a first page is made here. On restore the existing first page is
        // looked up under the tag FragmentPagerAdapter gave it. The page-change listener is
        // attached either way.
        if (savedInstanceState == null) {
            currentFragment = new AlbumCategoryFragment();
            currentFragment.setHeaderView(indicatorBar);
        } else {
            currentFragment = (AlbumCategoryFragment) getChildFragmentManager().findFragmentByTag(getFragmentTag(0));
        }
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The host must be the phone MainActivity, and the fragment under its tag for
                // index 1 must be a ScoreLibraryFragment, or these casts fail.
                MainActivity mainActivity = (MainActivity) activity;
                ScoreLibraryFragment libraryFragment = (ScoreLibraryFragment) mainActivity.getSupportFragmentManager().findFragmentByTag(mainActivity.getFragmentTag(1));
                // Resetting both translations to zero brings the title and indicator back into
                // view after a page change.
                AnimUtils.translateY(libraryFragment.titleLayout, 0.0F);
                AnimUtils.translateY(indicatorBar, 0.0F);
                // Keeps the grid's checked cell in step with the pager when paging happens by
                // swipe or tab.
                categoryGrid.setItemChecked(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selects the page for the tapped cell, then moves the panel by expandedOffset and
                // shows lessFrame.
                tabIndicator.setCurrentItem(position);
                expandCategories();
            }
        });
        lessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandCategories();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseCategories();
            }
        });

        // The title panel starts 220 dp above its place, converted to pixels and applied over 10
        // ms. At a density of 2 that is 440 px.
        int titleCollapseOffset = (int) AppUtils.dpToPx(220.0F, activity);
        AnimUtils.translateY(titleView, (float) -titleCollapseOffset, 10L);
        new CategoryLoadTask().loadCategories();
    }

    public void collapseCategories() {
        lessFrame.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.VISIBLE);
        AnimUtils.translateY(titleView, 0);
    }

    public void expandCategories() {
        lessFrame.setVisibility(View.VISIBLE);
        if (expandedOffset != 0) {
            AnimUtils.translateY(titleView, -expandedOffset);
        } else {
            int titleItemHeight = activity.getResources().getDimensionPixelOffset(R.dimen.practice_title_item_height);
            AnimUtils.translateY(titleView, -titleItemHeight);
        }
    }

    @Override
    public void onFragmentResult(boolean success, Object... data) {
        super.onFragmentResult(success, data);
    }

    @Override
    public void onRetry() {
    }

    private void populateCategories(List<AlbumCategory> categories) {
        this.categories = categories;
        int height = activity.getResources().getDimensionPixelOffset(R.dimen.practice_title_item_height);
        int columns = getResources().getInteger(R.integer.Album_category_num_columns);
        // The number of rows is rounded up, and a column count of zero would make the division
        // throw. For example, 10 categories in 4 columns give 2 full rows with a remainder of 2,
        // so 3 rows. With an item height h the grid is 3h tall and expandedOffset is 4h.
        int fullRows = this.categories.size() / columns;
        int rowNum = this.categories.size() % columns > 0 ? fullRows + 1 : fullRows;
        int gridHeight = rowNum * height;
        categoryGrid.getLayoutParams().height = gridHeight;
        expandedOffset = gridHeight + height;

        // The pager gets its adapter only once the categories exist. Checking cell 0 matches the
        // pager's first page.
        pagerAdapter = new AlbumPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        categoryAdapter = new CategoryAdapter(activity);
        categoryAdapter.setData(this.categories);
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setItemChecked(0, true);
        tabIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Every result, including null, is passed to albumCallback, which sorts out the invalid cases.
     * A result that arrives once the fragment has left its activity is dropped.
     */
    private class CategoryLoadTask extends AlbumCategoryLoader {
        @Override
        protected void onPostExecute(AlbumCategoryModel result) {
            // Delegates to onLoaded, which runs the base loader's onPostExecute before handing on
            // the result.
            onLoaded(result);
        }

        protected void onLoaded(AlbumCategoryModel categoryModel) {
            super.onPostExecute(categoryModel);
            if (isAdded()) albumCallback.onSuccess(categoryModel);
        }
    }

    class AlbumPagerAdapter extends FragmentPagerAdapter {
        public AlbumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the shared list, with an empty title while it is still null.
            return categories == null ? "" : categories.get(position).getTitle();
        }

        @Override
        public Fragment getItem(int pos) {
            // Each page is a new AlbumCategoryFragment sharing the same header view, and it
            // becomes currentFragment as soon as it is created.
            AlbumCategoryFragment fragment = new AlbumCategoryFragment();
            fragment.setCategory(categories.get(pos));
            fragment.setHeaderView(indicatorBar);
            currentFragment = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // The count follows the list size, and is one while the list is null.
            return categories == null ? 1 : categories.size();
        }
    }

    class CategoryAdapter extends BaseListAdapter<AlbumCategory> {
        private AlbumCategory currentCategory;

        protected CategoryAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView categoryText;
            // A new TextView is inflated on every call. Each cell gets the same item height that
            // populateCategories multiplies by the row count, so the grid's set height fits its
            // rows.
            categoryText = (TextView) View.inflate(activity, R.layout.phone_layout_album_category_title_tv_item, null);
            currentCategory = items.get(position);
            categoryText.setText(currentCategory.getTitle());
            int height = activity.getResources().getDimensionPixelOffset(R.dimen.practice_title_item_height);
            categoryText.setHeight(height);
            return categoryText;
        }
    }

    public String getFragmentTag(int position) {
        // Builds the tag FragmentPagerAdapter gives its pages from the pager id and the position.
        // A pager with id 42 gives "android:switcher:42:0" for the first page.
        return "android:switcher:" + viewPager.getId() + ":" + position;
    }
}
