/*
 * Fills album grid cells with each album's title and cover from the list held by BaseListAdapter.
 * Recycled cells are reused through a view holder kept in the view's tag.
 */
package com.evvinex.hanon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.album.model.Album;
import com.evvinex.hanon.helper.AppRequestQueue;

/**
 * Album grid cells of the pad screens: cover and title.
 */
public class AlbumAdapter extends BaseListAdapter<Album> {

    public AlbumAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AlbumViewHolder viewHolder;
        // A recycled view already carries its holder in the tag, so the findViewById lookups run
        // once per inflated cell.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_album_grid_item, parent, false);
            viewHolder = new AlbumViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }
        Album album = getItem(position);
        viewHolder.nameView.setText(album.getTitle());
        // Runs on every bind, fresh or recycled; the album placeholder covers the image until the
        // thumb loads.
        AppRequestQueue.getRequestQueue().load(album.getThumb())
                .placeholder(R.drawable.phone_placeholder_album).into(viewHolder.imageView);
        return convertView;
    }

    /**
     * Holds the two child views found once when the cell is inflated.
     */
    static class AlbumViewHolder {
        TextView nameView;
        ImageView imageView;

        AlbumViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.name);
            imageView = (ImageView) view.findViewById(R.id.img);
        }
    }
}
