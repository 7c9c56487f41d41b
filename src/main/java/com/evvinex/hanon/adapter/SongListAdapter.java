/*
 * Shows songs as rows with a title, first artist, uploader, play count and favorite toggle. Each
 * row's views are created once and reused through a holder kept in the row's tag.
 */
package com.evvinex.hanon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.widget.FavoriteView;
import com.evvinex.hanon.widget.IconTextView;

public class SongListAdapter extends BaseListAdapter<Song> {
    public SongListAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SongViewHolder viewHolder;
        // Views are looked up only when a row is first inflated; a recycled row gives its holder
        // back through getTag, so the cast must match this holder type.
        if (convertView == null) {
            viewHolder = new SongViewHolder();

            convertView = inflater.inflate(R.layout.layout_song_list_item, parent, false);

            viewHolder.nameView = (TextView) convertView.findViewById(R.id.song_name);
            viewHolder.artistView = (TextView) convertView.findViewById(R.id.song_artist);
            viewHolder.uploaderView = (TextView) convertView.findViewById(R.id.song_uploader);
            viewHolder.playCountView = (IconTextView) convertView.findViewById(R.id.song_play_count);
            viewHolder.favoriteView = (FavoriteView) convertView.findViewById(R.id.song_favorite);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (SongViewHolder) convertView.getTag();
        }

        Song song = getItem(position);
        viewHolder.nameView.setText(song.getTitle());
        // The first artist is shown, or empty text when there is none, so a reused row is cleared
        // of the earlier song's artist.
        if (song.hasArtist()) {
            viewHolder.artistView.setText(song.getArtists().get(0).getName());
        } else {
            viewHolder.artistView.setText("");
        }
        viewHolder.uploaderView.setText(song.getUploader());
        // The play count is written only when the song carries a counts object, and String.valueOf
        // turns the number into text.
        if (song.getCounts() != null)
            viewHolder.playCountView.setText(String.valueOf(song.getCounts().getPlayCount()));
        viewHolder.favoriteView.setSong(song);
        return convertView;

    }

    final static class SongViewHolder {
        TextView nameView;
        TextView artistView;
        TextView uploaderView;
        IconTextView playCountView;
        FavoriteView favoriteView;
    }
}
