/*
 * Row view for editing play history: it inflates a layout with a title, an artist and a check box,
 * and exposes setters plus the check state so the owner can read and set which rows are checked.
 */
package com.evvinex.hanon.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvinex.hanon.R;

public class HistoryModifyItemView extends RelativeLayout {

    private CheckBox checkBox;
    private TextView titleView;
    private TextView artistView;

    public HistoryModifyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }
    public HistoryModifyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    public HistoryModifyItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Every constructor calls this. The check box is the view with id icon in the inflated layout,
     * and isChecked and setChecked read and write it directly.
     */
    private void initViews() {
        View contentView = View.inflate(getContext(), R.layout.phone_layout_play_history_modify_item, this);
        titleView = (TextView) contentView.findViewById(R.id.title);
        artistView = (TextView) contentView.findViewById(R.id.artist);
        checkBox = (CheckBox) contentView.findViewById(R.id.icon);
    }

    public boolean isChecked(){
        return checkBox.isChecked();
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    public void setArtist(String artist) {
        artistView.setText(artist);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }
}
