/*
 * Shows favorite albums in a grid, or an empty image and text when there are none. The list
 * arrives through setParams before the views exist and is applied in onActivityCreated; after that
 * the parent pushes new lists through setAlbums. The first setAlbums creates the adapter and click
 * listener, and later calls swap the list and notify the grid. A tap stores the album with
 * PhoneBundle.setAlbum and starts AlbumActivity.
 */
package com.evvinex.hanon.phone.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.helper.AppRequestQueue;
import com.evvinex.hanon.helper.AppUtils;
import com.evvinex.hanon.model.PhoneBundle;
import com.evvinex.hanon.phone.AlbumActivity;
import com.evvinex.hanon.phone.base.BaseFragment;

import java.util.List;

public class FavoriteAlbumFragment extends BaseFragment
{
    /**
     * The adapter holds this same list reference; setAlbums updates both together, so tap
     * positions and displayed rows match.
     */
    private List<Album> albums;
    private GridView gridView;

    private ImageView emptyImage;

    private TextView emptyText;

    private AlbumAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = View.inflate(activity, R.layout.phone_layout_favorit_album, null);
        this.gridView = (GridView) rootView.findViewById(R.id.gv_album);
        this.emptyImage = (ImageView) rootView.findViewById(R.id.empty_album);
        this.emptyText = (TextView)rootView.findViewById(R.id.empty_album_text);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Applied here rather than in setParams because setAlbums touches gridView and the empty
        // views, which exist only after onCreateView.
        setAlbums(albums);
    }

    @Override
    public void setParams(boolean override, Object... args)
    {
        super.setParams(override, args);
        // args[0] must be a List of Album or null; a null list shows the empty state.
        albums = (List<Album>) args[0];
    }

    @Override
    public void refresh(){}

    /**
     * Must run after onCreateView; a null list and an empty list both show the empty state.
     */
    public void setAlbums(List<Album> albums)
    {

        this.albums = albums;

        setEmptyState(AppUtils.isEmpty(albums));

        // The first call wires the adapter and listener once; later calls reuse them, so the
        // grid's adapter is not replaced.
        if(adapter == null)
        {
            adapter = new AlbumAdapter(activity);
            this.adapter.setAlbums(albums);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The grid has no header rows, so the click position indexes this fragment's
                    // list directly.
                    PhoneBundle.setAlbum(FavoriteAlbumFragment.this.albums.get(position));
                    Intent intent = new Intent(activity, AlbumActivity.class);
                    activity.startActivity(intent);
                }
            });
        }else
        {
            adapter.setAlbums(albums);
            adapter.notifyDataSetChanged();
        }

    }

    private void setEmptyState(boolean empty)
    {
        // The grid and the empty views are switched together, so exactly one of them is visible.
        if(empty)
        {
            gridView.setVisibility(View.GONE);
            emptyImage.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        }else
        {
            gridView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }


    }

    private class AlbumAdapter extends BaseAdapter
    {

        private List<Album> albums;

        private Context context;
        private LayoutInflater inflater;

        public AlbumAdapter(Context context)
        {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public void setAlbums(List<Album> albums)
        {
            this.albums = albums;
        }

        @Override
        public int getCount()
        {
            // A null list counts as zero rows, so the adapter can be attached before any data
            // arrives.
            return albums == null ? 0 : albums.size();
        }

        @Override
        public Object getItem(int position)
        {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position serves as the id, so ids change whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            AlbumItemHolder holder;
            // A new row builds its holder once and fixes the cover at 180 dp; recycled rows only
            // rebind the title and image.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.layout_album_grid_item, parent, false);
                holder = new AlbumItemHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.img);
                holder.titleView = (TextView) convertView.findViewById(R.id.name);
                ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
                params.height = (int) AppUtils.dpToPx(180, context);
                holder.cover.setLayoutParams(params);
                convertView.setTag(holder);

            } else
            {
                holder = (AlbumItemHolder) convertView.getTag();
            }

            Album album = (Album) getItem(position);
            holder.titleView.setText(album.getTitle());
            AppRequestQueue.getRequestQueue().load(album.getThumb())
                    .placeholder(R.drawable.phone_placeholder_album).into(holder.cover);

            return convertView;
        }

        class AlbumItemHolder
        {

            ImageView cover;
            TextView titleView;
        }

    }


}
