/*
 * Wraps whatever adapter is set in HeaderAdapter, which puts a full row of cells for each added
 * header before the wrapped items. In a header row, the first cell returns the header's container,
 * which measures itself at the grid's inner width so it covers the row; the other cells return
 * empty filler views. Each position at or past the header cells is shifted back by their count and
 * passed to the wrapped adapter.
 */
package com.evvinex.hanon.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above the items. Each header takes a whole row: its first cell
 * spans the grid's width and the other cells of the row stay empty. Positions count the header
 * cells, so getItemAtPosition returns the adapter's item past them.
 */
public class HeaderGridView extends GridView {

    /**
     * One added header: its width-forcing container, the object getItem returns for its first
     * cell, and whether that cell can be tapped.
     */
    private static class Header {
        FrameLayout container;
        Object data;
        boolean isSelectable;
    }

    /**
     * Read by the adapter at every call, not copied when setAdapter wraps the adapter.
     */
    private final List<Header> headers = new ArrayList<Header>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v, Object data, boolean isSelectable) {
        Header header = new Header();
        header.container = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // the grid's inner width; 0 while the grid itself is not measured yet
                int width = Math.max(0, HeaderGridView.this.getMeasuredWidth()
                        - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight());
                // EXACTLY at the inner width lets the header spread across every column of its
                // row, while its height still follows the grid's spec.
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        header.container.addView(v);
        header.data = data;
        header.isSelectable = isSelectable;
        headers.add(header);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    private class HeaderAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        private int columns() {
            // A column count below one counts as one, so the divisions and remainders below never
            // use zero.
            return Math.max(1, getNumColumns());
        }

        private int headerCells() {
            // Two headers in a four-column grid give 8 header cells, so wrapped item 0 sits at
            // grid position 8.
            return headers.size() * columns();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            if (position >= headerCells()) {
                return adapter.getItem(position - headerCells());
            }
            // With four columns, position 4 is the first cell of header 1 and returns its data,
            // while position 5 gives null.
            return position % columns() == 0 ? headers.get(position / columns()).data : null;
        }

        @Override
        public long getItemId(int position) {
            return position >= headerCells() ? adapter.getItemId(position - headerCells()) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            if (position % columns() == 0) {
                // The same container is returned every time, whatever convertView holds.
                return headers.get(position / columns()).container;
            }
            // the other cells of a header row stay empty
            return new View(getContext());
        }

        @Override
        public int getItemViewType(int position) {
            // This type is negative, so AbsListView keeps these views out of its recycling and
            // never hands one to the wrapped adapter as convertView.
            return position >= headerCells() ? adapter.getItemViewType(position - headerCells())
                    : AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            // Only the wrapped items count, so a grid with headers but no items is reported empty.
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position >= headerCells()) {
                return adapter.isEnabled(position - headerCells());
            }
            // Filler cells are never enabled; a header's first cell is enabled only if the header
            // was added as selectable.
            return position % columns() == 0 && headers.get(position / columns()).isSelectable;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Changes in the wrapped adapter reach the grid through these observers.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
