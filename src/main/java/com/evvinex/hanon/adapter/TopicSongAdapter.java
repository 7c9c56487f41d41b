/*
 * Shows at most the first ten songs as numbered rows of a fixed height, with dark and light
 * selector backgrounds taking turns.
 */
package com.evvinex.hanon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evvinex.hanon.R;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.helper.AppUtils;

public class TopicSongAdapter extends BaseListAdapter<Song> {
    private int itemHeight;

    private final int[] selectorBackgrounds = new int[]{
            R.drawable.list_selector_dark_background,
            R.drawable.list_selector_light_background
    };

    public TopicSongAdapter(Context ctx, int itemHeight) {
        super(ctx);
        this.itemHeight = itemHeight;
    }

    /**
     * Caps the row count at ten: a list that AppUtils.isEmpty rejects gives 0, 7 songs give 7, and
     * 25 songs give 10.
     */
    @Override
    public int getCount() {
        int count;
        if (AppUtils.isEmpty(items))
            count = 0;
        else if (items.size() < 10)
            count = items.size();
        else
            count = 10;
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TopicViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new TopicViewHolder();

            convertView = inflater.inflate(R.layout.layout_topic_song_list_item, parent, false);

            viewHolder.numberView = (TextView) convertView.findViewById(R.id.number);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.song_name);

            // The height passed to the constructor is applied only when a row is inflated, and
            // recycled rows keep it. The cast relies on inflate with a parent producing the list's
            // LayoutParams.
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
            lp.height = itemHeight;
            convertView.setLayoutParams(lp);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (TopicViewHolder) convertView.getTag();
        }

        Song song = getItem(position);
        // Numbering starts at one and has a space on each side, so position 0 shows " 1 ".
        viewHolder.numberView.setText(" " + (position + 1) + " ");
        viewHolder.nameView.setText(song.getTitle());
        // Even positions get the dark selector and odd ones the light selector: position 0 dark, 1
        // light, 2 dark.
        convertView.setBackgroundResource(selectorBackgrounds[position % selectorBackgrounds.length]);

        return convertView;
    }

    static class TopicViewHolder {
        TextView numberView;
        TextView nameView;
    }
}
