/*
 * Compound view that inflates an icon ImageView next to a label TextView and fills both from
 * layout attributes. The attribute-reading constructor stores the values in fields before init
 * applies them. The other constructors go straight to init with the field defaults. After init,
 * the setters change the icon and the label directly.
 */
package com.evvinex.hanon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinex.hanon.R;

public class IconTextView extends LinearLayout {

    private int textColor = Color.BLACK;
    /**
     * Label size in pixels. init applies it with COMPLEX_UNIT_PX, so the 16 default is raw pixels.
     */
    private float textSize = 16;
    /**
     * Pixels placed as left padding on the label.
     */
    private int textPadding;

    private String label;
    private Drawable iconDrawable;

    private ImageView icon;
    private TextView text;

    /**
     * When true, the label is removed from layout (GONE) and only the icon is left; setText still
     * changes the label's text but does not show it.
     */
    private boolean hideText;

    public IconTextView(Context context) {
        super(context);
        init(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.IconTextView);

        label = a.getString(R.styleable.IconTextView_itvText);
        textColor = a.getColor(R.styleable.IconTextView_itvTextColor, Color.BLACK);
        textSize = a.getDimensionPixelSize(R.styleable.IconTextView_itvTextSize, 16);
        iconDrawable = a.getDrawable(R.styleable.IconTextView_itvIcon);
        textPadding = a.getDimensionPixelSize(R.styleable.IconTextView_itvTextPadding, 10);
        hideText = a.getBoolean(R.styleable.IconTextView_itvHideText, false);

        a.recycle();

        init(context);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_icon_text_view, this, true);
        icon = (ImageView) findViewById(R.id.icon);
        text = (TextView) findViewById(R.id.text);

        // With no icon attribute the drawable is null, which leaves the ImageView empty.
        icon.setImageDrawable(iconDrawable);
        text.setText(label);
        text.setTextColor(textColor);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        text.setPadding(textPadding, 0, 0, 0);

        if (hideText) {
            text.setVisibility(View.GONE);
        }
    }

    /**
     * Both arguments are resource ids: the first a drawable, the second a string.
     */
    public void setIconAndText(int iconId, int textId) {
        icon.setImageResource(iconId);
        text.setText(textId);
    }

    public void setText(CharSequence sequence) {
        text.setText(sequence);
    }

    public void setText(int resId) {
        text.setText(resId);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    /**
     * Gives callers direct access to the inflated ImageView, for example to change its drawable or
     * size.
     */
    public ImageView getIcon() {
        return icon;
    }
}
