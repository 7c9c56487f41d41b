/*
 * Fills a song row with a thumbnail, title, first artist, favorite toggle and formatted level.
 * Each row is inflated once and then reused through a holder kept in its tag. Thumbnails load
 * through the shared request manager on App.
 */
package com.evvinex.hanon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinex.hanon.App;
import com.evvinex.hanon.R;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.helper.FormatUtils;
import com.evvinex.hanon.widget.FavoriteView;

public class ScoreSongAdapter extends BaseListAdapter<Song> {
    public ScoreSongAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ScoreViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ScoreViewHolder();

            convertView = inflater.inflate(R.layout.phone_layout_score_single_list_item, parent, false);

            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.artistView = (TextView) convertView.findViewById(R.id.tv_artist);
            viewHolder.favoriteView = (FavoriteView) convertView.findViewById(R.id.iv_zan);
            viewHolder.levelView = (TextView) convertView.findViewById(R.id.tv_level);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ScoreViewHolder) convertView.getTag();
        }

        Song song = getItem(position);
        // The placeholder drawable is shown in the thumbnail view until the song's image has
        // loaded.
        App.appRequestManager.load(song.getThumb()).placeholder(R.drawable.phone_placeholder_single).into(viewHolder.thumbView);
        viewHolder.titleView.setText(song.getTitle());
        // Only the first artist is shown, and the text is set to empty when the song has none, so
        // a reused row does not keep the artist of the song it showed before.
        if (song.hasArtist())
            viewHolder.artistView.setText(song.getArtists().get(0).getName());
        else
            viewHolder.artistView.setText("");
        viewHolder.favoriteView.setSong(song);
        // FormatUtils.formatLevel turns the song's level field into the label text.
        viewHolder.levelView.setText(FormatUtils.formatLevel(song.level));
        return convertView;

    }

    class ScoreViewHolder {
        TextView titleView;
        ImageView thumbView;
        TextView artistView;
        FavoriteView favoriteView;
        TextView levelView;
    }
}
