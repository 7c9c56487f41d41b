/*
 * Shows a two-pane album browser, with categories in a pull-to-refresh list on the left and albums
 * in a pull-to-refresh grid on the right. Each time the fragment becomes visible, or the list is
 * pulled, categories are reloaded. On success the list item at position 1 is checked and clicked
 * in code, which stores selectedCategoryId and starts an album load whose result fills the grid.
 * Grid refreshes and atom switches reload albums for that stored id. Tapping an album forwards it
 * to the inherited callback.
 */
package com.evvinex.hanon.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evvinex.hanon.R;
import com.evvinex.hanon.adapter.AlbumAdapter;
import com.evvinex.hanon.adapter.CategoryAdapter;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.album.model.AlbumCategory;
import com.evvinex.hanon.api.album.model.AlbumCategoryModel;
import com.evvinex.hanon.api.album.model.AlbumModel;
import com.evvinex.hanon.helper.AnalyticsUtils;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.listener.SlideHeaderScrollListener;
import com.evvinex.hanon.loader.AlbumCategoryLoader;
import com.evvinex.hanon.loader.AlbumDetailLoader;
import com.evvinex.hanon.model.WrapperModel;
import com.evvinex.hanon.view.HeaderGridView;
import com.evvinex.hanon.view.PullToRefreshHeaderGridView;
import com.evvinex.hanon.widget.AtomView;
import com.evvinex.hanon.widget.LoadingDialog;

import java.util.List;

/**
 * 专辑库Fragment
 */
public class AlbumLibraryFragment extends CallbackFragment {

    /**
     * Also used as the analytics page name in onResume and onPause.
     */
    private final String TAG = "AlbumLibraryFragment";
    /**
     * The hosting activity, captured in onCreate; the fetch callbacks use it for their failure
     * toasts.
     */
    private Context context;
    private PullToRefreshListView categoryListView;
    private PullToRefreshHeaderGridView albumGridView;
    private CategoryAdapter categoryAdapter;
    private AlbumAdapter albumAdapter;
    private LoadingDialog loadingDialog;
    private final int sourceType = 2;
    /**
     * Stays 0 until the first category click, so a grid refresh before then loads category "0".
     */
    private int selectedCategoryId;
    private AtomView atomSwitcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.w(TAG, "AlbumLibraryFragment: onCreate");
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Created once per fragment instance, so it outlives recreated views and is shared by
        // every load.
        loadingDialog = new LoadingDialog(getActivity(), getResources().getString(R.string.loading));
        categoryAdapter = new CategoryAdapter(getActivity());
        albumAdapter = new AlbumAdapter(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.w(TAG, "AlbumLibraryFragment: onActivityCreated!");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.w(TAG, "AlbumLibraryFragment: onCreateView");
        View view = inflater.inflate(R.layout.fragment_album_library, container, false);

        atomSwitcher = (AtomView) view.findViewById(R.id.atom_switcher);
        categoryListView = (PullToRefreshListView) view.findViewById(R.id.category_listview);
        albumGridView = (PullToRefreshHeaderGridView) view.findViewById(R.id.album_gridview);

        // The category list takes 18% of the screen width; on a 1080px-wide screen that is 194.4,
        // truncated to 194 px.
        int listViewWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.18f);
        // The cast requires the list's parent to be a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) categoryListView.getLayoutParams();
        lp.width = listViewWidth;
        categoryListView.setLayoutParams(lp);

        // 为自动隐藏的头部留出位置
        float headerHeight = context.getResources().getDimensionPixelSize(R.dimen.auto_hide_header_view_height);
        // The empty TextView only reserves vertical space so the first grid row starts below the
        // overlaid header.
        TextView placeHolder = new TextView(context);
        placeHolder.setHeight((int) headerHeight);
        HeaderGridView headerGridView = albumGridView.getRefreshableView();
        // Added as a non-selectable header with no data object, before albumCallback ever sets an
        // adapter on the grid.
        headerGridView.addHeaderView(placeHolder, null, false);


        // Grid scroll events drive the listener bound to the auto-hide header view found in this
        // layout.
        albumGridView.setOnScrollListener(new SlideHeaderScrollListener().bindView(view.findViewById(R.id.auto_hide_header_view)));

        // Must run after the views above are found, because every listener is attached to them.
        initListeners();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "AlbumLibraryFragment: onDestroy");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.w(TAG, "AlbumLibraryFragment: onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "AlbumLibraryFragment: onDestroyView");
        super.onDestroyView();
        // The dialog belongs to the fragment, not the view, so it is dismissed here to avoid
        // leaving it showing over a destroyed view.
        loadingDialog.dismiss();
    }

    @Override
    public void onUserVisibleChanged(boolean isVisible, Bundle extras) {
        super.onUserVisibleChanged(isVisible, extras);
        // BaseFragment reports visibility from setUserVisibleHint too, which can run before
        // onCreateView; without this guard the null views below would throw.
        if (getView() == null) return;
        if (isVisible) {
            // Shows the refresh without scrolling and reloads the categories, every time the
            // fragment becomes visible. setRefreshing itself does not call the refresh listener.
            categoryListView.setRefreshing(false);
            loadingDialog.show();
            new CategoryFetchTask().loadCategories();
        }
    }

    private void initListeners() {
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click listener never reads the view or id arguments, so the programmatic
                // click in categoryCallback works even with a null selected view.
                AlbumCategory item = (AlbumCategory) parent.getItemAtPosition(position);
                // This must be set before the album load below, which reads selectedCategoryId.
                // The branches differ only in whether the grid scrolls to show the indicator.
                selectedCategoryId = item.getId();
                if (albumAdapter.getCount() == 0) {
                    albumGridView.setRefreshing(false);
                } else {
                    albumGridView.setRefreshing(true);
                }
                // The int id becomes a string by concatenation, for example 7 becomes "7".
                new AlbumFetchTask().loadAlbum("" + selectedCategoryId);

            }
        });

        // A manual pull reloads the whole category list, which in turn re-clicks position 1 and
        // reloads the albums as well.
        categoryListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadingDialog.show();
                new CategoryFetchTask().loadCategories();
            }
        });

        albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rapid repeated taps are ignored so an album is opened only once; the selection
                // is skipped when the item or the callback is null.
                if (!AppUtils.isFastDoubleClick()) {
                    Album item = (Album) parent.getItemAtPosition(position);
                    if (item != null && callback != null) {
                        callback.onAlbumSelected(item, null);
                    }
                }
            }
        });

        // Pulling the grid reloads albums for the currently stored category only.
        albumGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HeaderGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                new AlbumFetchTask().loadAlbum("" + selectedCategoryId);
            }
        });

        // The switch index is not passed on; the reload uses selectedCategoryId as it stands.
        atomSwitcher.setOnAtomChangeListener(new AtomView.OnAtomChangeListener() {
            @Override
            public void onAtomChanged(int index) {
                // Change Data Set
                albumGridView.setRefreshing(true);
                new AlbumFetchTask().loadAlbum("" + selectedCategoryId);
            }
        });
    }

    /**
     * A null model, a null wrapper or an empty list each fall through to onFailure, which keeps
     * the old list data and shows a toast.
     */
    private RestCallback<AlbumCategoryModel> categoryCallback = new RestCallback<AlbumCategoryModel>() {
        @Override
        public void onSuccess(AlbumCategoryModel albumCategoryModel) {
            // The dialog and the pull indicator are cleared before the checks, so they stop on
            // failure too.
            loadingDialog.dismiss();
            categoryListView.onRefreshComplete();
            if (albumCategoryModel == null) {
                onFailure();
                return;
            }

            WrapperModel<AlbumCategory> wrapperModel = albumCategoryModel.getWrapper();
            if (wrapperModel == null) {
                onFailure();
                return;
            }

            List<AlbumCategory> categories = wrapperModel.getList();
            if (AppUtils.isEmpty(categories)) {
                onFailure();
                return;
            }

            categoryAdapter.setData(categories);
            categoryListView.setAdapter(categoryAdapter);
            // Checks position 1 and then clicks it. The click runs the category listener, which
            // stores that item's id and starts the album load.
            categoryListView.getRefreshableView().setItemChecked(1, true);
            categoryListView.getRefreshableView().performItemClick(categoryListView.getRefreshableView().getSelectedView(), 1, 1);
        }

        @Override
        public void onFailure() {
            loadingDialog.dismiss();
            Toast.makeText(context, R.string.loading_fail, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Routes each loaded result into categoryCallback, including a null one, after the loader's
     * own onPostExecute has run.
     */
    class CategoryFetchTask extends AlbumCategoryLoader {
        @Override
        protected void onPostExecute(AlbumCategoryModel albumCategoryModel) {
            deliverCategories(albumCategoryModel);
        }

        protected void deliverCategories(AlbumCategoryModel model) {
            // The base handling runs first and the fragment's callback second.
            super.onPostExecute(model);
            categoryCallback.onSuccess(model);
        }
    }

    /**
     * Mirrors categoryCallback for the grid: the indicator and dialog are cleared first, and a
     * null model, null wrapper or empty list ends in onFailure, keeping the albums already shown.
     */
    private RestCallback<AlbumModel> albumCallback = new RestCallback<AlbumModel>() {

        @Override
        public void onSuccess(AlbumModel albumModel) {
            loadingDialog.dismiss();
            albumGridView.onRefreshComplete();
            if (albumModel == null) {
                onFailure();
                return;
            }

            WrapperModel<Album> wrapperModel = albumModel.getWrapper();
            if (wrapperModel == null) {
                onFailure();
                return;
            }

            List<Album> albums = wrapperModel.getList();

            if (AppUtils.isEmpty(albums)) {
                onFailure();
                return;
            }

            albumAdapter.setData(albums);
            // The adapter is reattached on every successful load, even when the grid already uses
            // it.
            albumGridView.setAdapter(albumAdapter);
        }

        @Override
        public void onFailure() {
            loadingDialog.dismiss();
            Toast.makeText(context, R.string.loading_fail, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Each load creates a new task; its result, null included, goes to albumCallback after the
     * base onPostExecute.
     */
    class AlbumFetchTask extends AlbumDetailLoader {

        @Override
        protected void onPostExecute(AlbumModel albumModel) {
            deliverAlbums(albumModel);
        }

        protected void deliverAlbums(AlbumModel restResultModel) {
            super.onPostExecute(restResultModel);
            albumCallback.onSuccess(restResultModel);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page session that onPause ends, keyed by TAG.
        AnalyticsUtils.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(TAG);
    }
}
