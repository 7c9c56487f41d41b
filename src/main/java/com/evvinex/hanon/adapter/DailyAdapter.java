/*
 * Binds daily items into grid cells, using a holder kept in each view's tag. Each bind starts the
 * picture load, sets the title, and puts either the song's first artist or an empty text beneath
 * it.
 */
package com.evvinex.hanon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.home.model.DailyItem;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.helper.AppRequestQueue;

/**
 * Daily song cells of the pad home: picture, title and the song's first artist.
 */
public class DailyAdapter extends BaseListAdapter<DailyItem> {

    public DailyAdapter(Context ctx, float width) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DailyViewHolder viewHolder;
        // Only a freshly inflated cell runs the findViewById lookups; a recycled one reuses its
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.phone_layout_daily_song_grid_item, parent, false);
            viewHolder = new DailyViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DailyViewHolder) convertView.getTag();
        }
        DailyItem daily = getItem(position);
        AppRequestQueue.getRequestQueue().load(daily.getPic()).into(viewHolder.thumbView);
        viewHolder.nameView.setText(daily.getTitle());
        Song song = daily.getSong();
        // A null song and a song without artists both give an empty text, which also clears a name
        // left in a recycled cell; hasArtist keeps get(0) off an empty list.
        viewHolder.artistView.setText(song != null && song.hasArtist() ? song.getArtists().get(0).getName() : "");
        return convertView;
    }

    static class DailyViewHolder {
        ImageView thumbView;
        TextView nameView;
        TextView artistView;

        DailyViewHolder(View view) {
            thumbView = (ImageView) view.findViewById(R.id.song_thumb);
            nameView = (TextView) view.findViewById(R.id.song_name);
            artistView = (TextView) view.findViewById(R.id.song_artist);
        }
    }
}
