/*
 * Shows each category title in the platform's activated list row, whose background marks the
 * checked row of a choice-mode list.
 */
package com.evvinex.hanon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvinex.hanon.api.album.model.AlbumCategory;

/**
 * Album category rows of the pad album library; the checked row shows as activated.
 */
public class CategoryAdapter extends BaseListAdapter<AlbumCategory> {

    public CategoryAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform row's root view is itself a TextView, so the view is cast directly with no
        // holder.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_activated_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getTitle());
        return convertView;
    }
}
