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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_album_grid_item, parent, false);
        }
        Album album = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(album.getTitle());
        AppRequestQueue.getRequestQueue().load(album.getThumb())
                .placeholder(R.drawable.phone_placeholder_album).into((ImageView) convertView.findViewById(R.id.img));
        return convertView;
    }
}
