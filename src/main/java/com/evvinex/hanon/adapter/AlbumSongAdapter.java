/*
 * Binds each Song in the adapter's list to a row that shows only its title, and reuses recycled
 * rows through a holder stored in the row's tag.
 */
package com.evvinex.hanon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.song.model.Song;

public class AlbumSongAdapter extends BaseListAdapter<Song> {


    public AlbumSongAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AlbumSongViewHolder viewHolder;
        // A null convertView means there is no recycled row, so a new one is inflated and its
        // title view is looked up once; later calls read the holder back from the tag instead of
        // searching again.
        if (convertView == null) {
            viewHolder = new AlbumSongViewHolder();

            convertView = inflater.inflate(R.layout.layout_song_of_album_list_item, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.song_name);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (AlbumSongViewHolder) convertView.getTag();
        }

        Song song = getItem(position);
        viewHolder.nameView.setText(song.getTitle());

        return convertView;

    }

    static class AlbumSongViewHolder {
        TextView nameView;
    }
}
