/*
 * Lists songs with thumbnail, title, first artist, uploader and time, and in edit mode adds a
 * checked or unchecked mark to each row. Selection lives in a SparseBooleanArray keyed by
 * position. It is rebuilt with every entry false whenever the data or the edit mode changes, so
 * toggleSelection, isSelected and getSelectedCount work against the current list. removeSong drops
 * an item and its file, then shifts the later selections up so they stay aligned with their rows.
 */
package com.evvinex.hanon.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.evvinex.hanon.R;
import com.evvinex.hanon.api.song.model.Song;
import com.evvinex.hanon.helper.FileUtils;

import java.util.List;

public class SelectableSongAdapter extends BaseListAdapter<Song> {
    private boolean editMode = false;

    private RequestManager requestManager;

    /**
     * Maps position to selected; it stays null until setData or setEditMode first runs, so the
     * selection queries need one of those to be called first.
     */
    private SparseBooleanArray selectedPositions;

    public SelectableSongAdapter(Context ctx) {
        super(ctx);
        requestManager = com.bumptech.glide.Glide.with(ctx);
    }

    @Override
    public void setData(List<Song> ts) {
        super.setData(ts);
        resetSelection();
    }

    // Selection
    private void resetSelection() {
        // Every position gets an explicit false entry; for example, 4 songs give keys 0 to 3, all
        // unselected.
        final int n = getCount();
        selectedPositions = new SparseBooleanArray(n);
        for (int i = 0; i < n; i++) {
            selectedPositions.put(i, false);
        }
    }

    /**
     * Scans every stored entry and counts the true ones; with keys 0 to 3 where 1 and 3 were
     * toggled on, it returns 2.
     */
    public int getSelectedCount() {
        int n = 0;
        for (int i = 0; i < selectedPositions.size(); i++) {
            if (selectedPositions.valueAt(i))
                n++;
        }
        return n;
    }

    /**
     * Switching mode in either direction clears all selections and redraws, so the check marks
     * appear or disappear straight away.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        resetSelection();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void toggleSelection(int position) {
        boolean isCurrentlySelected = isSelected(position);
        selectedPositions.put(position, !isCurrentlySelected);
        notifyDataSetChanged();
    }

    /**
     * Positions with no entry count as unselected.
     */
    public boolean isSelected(int position) {
        return selectedPositions.get(position, false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectableViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SelectableViewHolder();

            convertView = inflater.inflate(R.layout.layout_play_history_song_list_item, parent, false);

            viewHolder.titleView = (TextView) convertView.findViewById(R.id.song_name);
            viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.song_thumb);
            viewHolder.artistView = (TextView) convertView.findViewById(R.id.song_artist);
            viewHolder.uploaderView = (TextView) convertView.findViewById(R.id.song_uploader);
            viewHolder.playDateView = (TextView) convertView.findViewById(R.id.play_date);
            viewHolder.actionStatusView = (ImageView) convertView.findViewById(R.id.action_status);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectableViewHolder) convertView.getTag();
        }

        Song song = getItem(position);
        requestManager.load(song.getThumb()).into(viewHolder.thumbView);
        viewHolder.titleView.setText(song.getTitle());
        if (song.hasArtist()) {
            viewHolder.artistView.setText(song.getArtists().get(0).getName());
        } else {
            viewHolder.artistView.setText("");
        }
        viewHolder.uploaderView.setText(song.getUploader());
        viewHolder.playDateView.setText(song.getTime());

        // The status icon is shown only in edit mode, and its image is chosen from this position's
        // selection.
        if (editMode) {
            viewHolder.actionStatusView.setVisibility(View.VISIBLE);

            if (selectedPositions.get(position, false)) {
                viewHolder.actionStatusView.setImageResource(R.drawable.ic_checked);
            } else {
                viewHolder.actionStatusView.setImageResource(R.drawable.ic_unchecked);
            }
        } else {
            viewHolder.actionStatusView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Removes the song at the given position from the list, passes its path to
     * FileUtils.deleteFileAndEmptyParent, and returns the removed song.
     */
    public Song removeSong(int position) {
        Song deletedSong = items.remove(position);
        FileUtils.deleteFileAndEmptyParent(deletedSong.getPath());
        // The rows after the removed one move up by one, and their selection with them.
        for (int i = position; i < items.size(); i++) {
            selectedPositions.put(i, selectedPositions.get(i + 1, false));
        }
        // After the shift, the old last key equals the new size and is dropped; with 5 songs,
        // removing position 1 copies keys 2 to 4 down to 1 to 3 and deletes key 4.
        selectedPositions.delete(items.size());
        return deletedSong;
    }

    static class SelectableViewHolder {
        ImageView actionStatusView;
        ImageView thumbView;
        TextView titleView;
        TextView artistView;
        TextView uploaderView;
        TextView playDateView;
    }
}
