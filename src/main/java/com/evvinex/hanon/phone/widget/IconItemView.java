/*
 * A labelled icon row: a FrameLayout holding an ImageView and a TextView. They are set from code,
 * or in the two-argument constructor from the iconItemTitle and iconItemIcon attributes.
 */
package com.evvinex.hanon.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinex.hanon.R;

public class IconItemView extends FrameLayout{

	ImageView icon;
	TextView title;
	private Context context;

	public IconItemView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	/**
	 * Values are read before recycle and applied only after initViews.
	 */
	public IconItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray ta =
                context.obtainStyledAttributes(attrs, R.styleable.IconItemView);
        // Either value is null when its attribute is absent, and it is passed to the setters as
        // is.
        String titleText = ta.getString(R.styleable.IconItemView_iconItemTitle);
		Drawable drawable = ta.getDrawable(R.styleable.IconItemView_iconItemIcon);
        ta.recycle();


		initViews();
		setIconDrawable(drawable);
		setTitle(titleText);
	}

	public IconItemView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}
	
	/**
	 * Inflating with this as root makes the layout's children part of this view. Every constructor
	 * runs this before any setter, because the setters use icon and title.
	 */
	private void initViews() {
		View view = View.inflate(context, R.layout.phone_layout_item_icon, this);
		icon = (ImageView) view.findViewById(R.id.icon);
		title = (TextView) view.findViewById(R.id.title);
	}
	
	public void setIcon(int resId){
		icon.setImageResource(resId);
	}

	public void setIconDrawable(Drawable drawable) {
		icon.setImageDrawable(drawable);
	}
	
	public void setTitle(CharSequence title){
		this.title.setText(title);
	}

}
