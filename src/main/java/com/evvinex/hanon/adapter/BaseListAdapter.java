/*
 * Holds one item list by reference and answers count, item and id from it, so subclasses only
 * build views.
 */
package com.evvinex.hanon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over one list of items; subclasses write getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected LayoutInflater inflater;

    protected List<T> items;

    public BaseListAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
    }

    public void setData(List<T> ts) {
        // Keeps the caller's list itself, not a copy, and does not notify the adapter; callers
        // trigger the refresh.
        items = ts;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the data changes.
        return position;
    }
}
