/*
 * Shows the albums of one category in a pull-to-refresh grid, with a title bar, an outside header
 * view and a back-to-top button that slide as the user scrolls. Albums load when the view is
 * created and on each pull. A new AlbumLoadTask is started with the category id, its onPostExecute
 * hands the model to albumCallback, and handleAlbums either fills AlbumGridAdapter or ends the
 * refresh with a failure toast. Tapping an album stores it with PhoneBundle.setAlbum and starts
 * AlbumActivity. createView needs the host to be a MainActivity holding a ScoreLibraryFragment
 * under getFragmentTag(1), and headerView must be set before the grid scrolls.
 */
package com.evvinex.hanon.phone.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evvinex.hanon.R;
import com.evvinex.hanon.adapter.BaseListAdapter;
import com.evvinex.hanon.api.RestCallback;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.api.album.model.AlbumCategory;
import com.evvinex.hanon.api.album.model.AlbumModel;
import com.evvinex.hanon.helper.AnimUtils;
import com.evvinex.hanon.helper.AppRequestQueue;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.listener.TranslateScrollListener;
import com.evvinex.hanon.loader.AlbumDetailLoader;
import com.evvinex.hanon.model.PhoneBundle;
import com.evvinex.hanon.model.WrapperModel;
import com.evvinex.hanon.phone.AlbumActivity;
import com.evvinex.hanon.phone.MainActivity;
import com.evvinex.hanon.phone.base.BaseFragment;
import com.evvinex.hanon.view.HeaderGridView;
import com.evvinex.hanon.view.PullToRefreshHeaderGridView;

import java.util.List;

public class AlbumCategoryFragment extends BaseFragment
{

    /**
     * Pull-to-refresh wrapper around the HeaderGridView; it is created in createView, so it is
     * null until onCreateView runs.
     */
    public PullToRefreshHeaderGridView albumGrid;

    public AlbumGridAdapter adapter;

    /**
     * Set through setCategory and read on view creation and on every pull, where its id becomes
     * the request string; for example, id 12 becomes "12".
     */
    private AlbumCategory category;

    /**
     * A view owned outside this fragment that slides up and back with the title bar;
     * moveToHiddenPosition reads its context, so it must be set before the grid scrolls.
     */
    private View headerView;


    /**
     * Back-to-top button; it rests translated 70 dp down, and only moveToShownPosition brings it
     * back to 0.
     */
    private ImageView topButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The whole view tree, listeners and adapter are built at once, so activity must already
        // be non-null here: createView inflates with it and casts it to MainActivity.
        return createView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // This shows the refresh (it calls no listener) and loads the albums, so setCategory
        // must be called before the view is created or nothing loads.
        albumGrid.setRefreshing(false);
        if (category != null) new AlbumLoadTask().loadAlbum(category.getId() + "");
    }

    public void setHeaderView(View headerView)
    {
        this.headerView = headerView;
    }

    public void setCategory(AlbumCategory category)
    {
        this.category = category;
    }


    @Override
    public void setupListeners()
    {
        albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The album comes from the grid's getItemAtPosition and reaches AlbumActivity
                // through the static PhoneBundle, not as an Intent extra.
                Album album = (Album) parent.getItemAtPosition(position);
                PhoneBundle.setAlbum(album);
                Intent intent = new Intent(activity, AlbumActivity.class);
                activity.startActivity(intent);
            }
        });
        // A pull starts a fresh AlbumLoadTask; the result comes back through albumCallback, which
        // ends the refresh on both the success and the failure path.
        albumGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HeaderGridView>()
        {

            @Override
            public void onRefresh(PullToRefreshBase<HeaderGridView> refreshView)
            {
                if (category != null)
                {
                    new AlbumLoadTask().loadAlbum(category.getId() + "");
                }
            }
        });


    }

    private View createView()
    {
        // Inflated without a parent; rootView is the BaseFragment field that onCreateView returns.
        rootView = View.inflate(activity, R.layout.phone_layout_score_album_item, null);
        albumGrid = (PullToRefreshHeaderGridView) rootView.findViewById(R.id.gv_item_album);
        this.topButton = (ImageView) rootView.findViewById(R.id.top);
        setupListeners();

        //用于标题栏隐藏处理
        MainActivity mainActivity = (MainActivity) activity;
        // Looks up the ScoreLibraryFragment by the tag MainActivity gives index 1; its titleLayout
        // is the bar that slides away. The host must be a MainActivity and that fragment must
        // exist, since page.titleLayout is read below without a check.
        ScoreLibraryFragment page = (ScoreLibraryFragment) mainActivity.getSupportFragmentManager()
                .findFragmentByTag(mainActivity.getFragmentTag(1));
        // Spacer header as tall as the title bar's 50 dp slide, so the first row starts below the
        // bar while the bar is shown.
        TextView separateView = new TextView(activity);
        separateView.setHeight((int) AppUtils.dpToPx(50, activity));
        HeaderGridView gridView = albumGrid.getRefreshableView();
        gridView.addHeaderView(separateView, null, false);
        albumGrid.setOnScrollListener(new TranslateScrollListener()
        {

            @Override
            public void moveToShownPosition(View view)
            {

                // Shown position: the title bar, the header and the back-to-top button all return
                // to offset 0.
                AnimUtils.translateY(page.titleLayout, 0);
                AnimUtils.translateY(headerView, 0);
                AnimUtils.translateY(topButton, 0);

            }

            @Override
            public void moveToHiddenPosition(View view)
            {
                // Hidden position: the title bar and header move up 50 dp, matching the spacer,
                // while the back-to-top button moves down 70 dp.
                AnimUtils.translateY(page.titleLayout, -AppUtils.dpToPx(50, page.titleLayout.getContext()));
                AnimUtils.translateY(headerView, -AppUtils.dpToPx(50, headerView.getContext()));
                AnimUtils.translateY(topButton, AppUtils.dpToPx(70, activity));

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // When the first visible item index is 1 the grid is back near its top, so the
                // button is pushed down again even if the shown position just raised it.
                if (firstVisibleItem == 1)
                {
                    AnimUtils.translateY(topButton, AppUtils.dpToPx(70, activity));
                }
            }
        }.bindView(page.titleLayout));
        topButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                HeaderGridView gridView = albumGrid.getRefreshableView();
                // Jumps straight to position 0, the spacer, then lowers the button because the top
                // is now reached.
                gridView.setSelection(0);
                AnimUtils.translateY(topButton, AppUtils.dpToPx(70, activity));


            }
        });
        // The adapter starts empty; rows appear only once showAlbums supplies a list.
        adapter = new AlbumGridAdapter(activity);
        albumGrid.setAdapter(adapter);
        // Initial state: the button starts moved down 70 dp and stays hidden until the scroll
        // listener shows it.
        AnimUtils.translateY(topButton, AppUtils.dpToPx(70, activity), 100);
        return rootView;
    }


    /**
     * AlbumLoadTask hands even a null model to onSuccess, so handleAlbums does all the validation.
     */
    private RestCallback<AlbumModel> albumCallback = new RestCallback<AlbumModel>()
    {

        @Override
        public void onSuccess(AlbumModel data)
        {
            handleAlbums(data);
        }

        @Override
        public void onFailure()
        {
            albumGrid.onRefreshComplete();
            Toast.makeText(activity, R.string.loading_fail, Toast.LENGTH_SHORT).show();
        }

        // A null model, null wrapper or empty list all call onFailure, which ends the refresh and
        // shows the failure toast. The grid keeps its previous items.
        public void handleAlbums(AlbumModel model)
        {
            if (model == null)
            {
                onFailure();
                return;
            }
            WrapperModel<Album> wrapper = model.getWrapper();
            if (wrapper == null)
            {
                onFailure();
                return;
            }


            List<Album> albums = wrapper.getList();

            if (AppUtils.isEmpty(albums))
            {
                onFailure();
                return;
            }
            // Ends the pull-to-refresh indicator before the grid's data changes.
            albumGrid.onRefreshComplete();
            if (albums == null || albums.size() == 0)
            {
                Toast.makeText(activity, R.string.loading_fail, Toast.LENGTH_SHORT).show();
            } else
            {
                showAlbums(albums);
            }
        }
    };

    private void showAlbums(List<Album> albums)
    {
        // Gives the adapter the new list; notifyDataSetChanged makes the grid redraw its rows.
        adapter.setData(albums);
        adapter.notifyDataSetChanged();
    }

    /**
     * Grid adapter built on BaseListAdapter; getView reuses rows through a holder kept in each
     * row's tag.
     */
    class AlbumGridAdapter extends BaseListAdapter<Album>
    {

        protected AlbumGridAdapter(Context context)
        {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            GridItemHolder holder;
            // A new row looks up its views once and fixes the cover height at 180 dp; a recycled
            // row keeps both, so only the title and image are rebound.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.layout_album_grid_item, parent, false);
                holder = new GridItemHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.img);
                holder.titleView = (TextView) convertView.findViewById(R.id.name);
                ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
                params.height = (int) AppUtils.dpToPx(180, activity);
                holder.cover.setLayoutParams(params);
                convertView.setTag(holder);

            } else
            {
                holder = (GridItemHolder) convertView.getTag();
            }

            Album album = getItem(position);
            holder.titleView.setText(album.getTitle());
            // The image loads through the shared request queue into the cover, which shows the
            // album placeholder until the image arrives; recycled rows are given the new thumb on
            // every bind.
            AppRequestQueue.getRequestQueue().load(album.getThumb())
                    .placeholder(R.drawable.phone_placeholder_album).into(holder.cover);

            return convertView;
        }

        class GridItemHolder
        {

            ImageView cover;
            TextView titleView;
        }
    }

    /**
     * Loader subclass; a new instance is made for each load, at view creation and on each pull.
     */
    private class AlbumLoadTask extends AlbumDetailLoader
    {

        @Override
        protected void onPostExecute(AlbumModel result)
        {
            onAlbumsLoaded(result);
        }

        protected void onAlbumsLoaded(AlbumModel model)
        {
            // The loader's own post-execute step runs first, then the model goes to albumCallback.
            super.onPostExecute(model);
            albumCallback.onSuccess(model);
        }
    }
}
