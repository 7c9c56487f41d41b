/*
 * Shows song tags in a grid, each cell with the tag's title and a center-cropped image loaded from
 * its url through Glide. Cells are reused through a holder stored in the view tag.
 */
package com.evvinex.hanon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.evvinex.hanon.R;
import com.evvinex.hanon.api.song.model.SongTag;

public class SongTagAdapter extends BaseListAdapter<SongTag> {
    private RequestManager requestManager;

    public SongTagAdapter(Context ctx) {
        super(ctx);
        // The request manager is bound to the constructor's context, so image loads follow that
        // context's lifecycle.
        requestManager = com.bumptech.glide.Glide.with(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SongTagViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.phone_layout_tag_grid_item, parent, false);
            // The holder's constructor looks up the image and title views, so the lookup happens
            // once for each inflated cell.
            viewHolder = new SongTagViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (SongTagViewHolder) convertView.getTag();
        }

        SongTag songTag = getItem(position);

        viewHolder.titleView.setText(songTag.title);
        requestManager.load(songTag.url).centerCrop().into(viewHolder.imageView);

        return convertView;
    }

    class SongTagViewHolder {
        ImageView imageView;
        TextView titleView;

        public SongTagViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image);
            titleView = (TextView) view.findViewById(R.id.title);
        }
    }
}
