/*
 * Two-option toggle built from an inflated layout holding a start and an end TextView. Each option
 * carries its position (0 or 1) as its tag. A click recolors the options through setSelected and
 * reports the new position to the registered listener; a click on the option already chosen does
 * nothing. Colors, text size, labels and divider padding come from layout attributes, and these
 * must be read before initViews applies them.
 */
package com.evvinex.hanon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvinex.hanon.R;

public class AtomView extends LinearLayout implements View.OnClickListener {

    private OnAtomChangeListener listener;

    // configurable attributes
    private int startColor;
    private int endColor;
    private CharSequence[] texts;
    private float textSize;
    private int dividerPadding;

    /**
     * Index of the chosen option; -1 means none. While it is -1, the first click on either option
     * counts as a change.
     */
    private int selectedIndex = -1;

    public AtomView(Context context) {
        super(context);
        initViews();
    }

    public AtomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AtomView);

        startColor = a.getColor(R.styleable.AtomView_atomSelectedColor, Color.BLACK);
        endColor = a.getColor(R.styleable.AtomView_atomUnselectedColor, Color.BLACK);
        // Text size is kept in pixels, and the 16 default is a raw pixel value that is not scaled
        // by density.
        textSize = a.getDimensionPixelSize(R.styleable.AtomView_atomTextSize, 16);
        texts = a.getTextArray(R.styleable.AtomView_atomTexts);
        dividerPadding = a.getDimensionPixelSize(R.styleable.AtomView_atomDividerPadding, 10);
        a.recycle();

        initViews();
    }

    public AtomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates the layout into this view and configures both options. The attribute fields must
     * already hold their values, which is why the attribute-reading constructor calls this last.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_atom_view, this, true);
        TextView start = (TextView) findViewById(R.id.atom_start);
        start.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        start.setTextColor(startColor);
        start.setOnClickListener(this);
        // Tags 0 and 1 are the indices that onClick and setSelected compare against selectedIndex.
        start.setTag(0);
        TextView end = (TextView) findViewById(R.id.atom_end);
        end.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        end.setTextColor(endColor);
        end.setOnClickListener(this);
        end.setTag(1);

        // Labels are applied only when at least two texts are given. Extra entries are ignored,
        // and a missing array keeps the layout's own text.
        if (texts != null && texts.length >= 2) {
            start.setText(texts[0]);
            end.setText(texts[1]);
        }

        // A LinearLayout skips onDraw by default; clearing this flag lets onDraw run and apply the
        // divider padding.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View v = findViewById(R.id.atom_divider);
        v.setPadding(dividerPadding, dividerPadding, dividerPadding, dividerPadding);
    }

    /**
     * Makes the item tagged selected the chosen one, so a click on it is ignored. The chosen item
     * gets startColor and the rest get endColor.
     */
    public void setSelected(int selected) {
        selectedIndex = selected;
        int cnt = this.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View v = this.getChildAt(i);
            // Only TextView children are treated as options; any other child is skipped before its
            // tag is read.
            if (!(v instanceof TextView)) {
                continue;
            }
            int index = (Integer) v.getTag();
            TextView tv = (TextView) v;
            tv.setTextColor(index == selected ? startColor : endColor);
        }
    }

    public void clickItem(int index) {
        // Goes through performClick, so the same selection and listener path as a real tap runs.
        this.getChildAt(index).performClick();
    }

    public void setTexts(CharSequence startText, CharSequence endText) {
        TextView start = (TextView) findViewById(R.id.atom_start);
        start.setText(startText);
        TextView end = (TextView) findViewById(R.id.atom_end);
        end.setText(endText);
    }

    public void setStartText(CharSequence s) {
        TextView start = (TextView) findViewById(R.id.atom_start);
        start.setText(s);
    }

    public void setEndText(CharSequence s) {
        TextView end = (TextView) findViewById(R.id.atom_end);
        end.setText(s);
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        // Repeated taps on the chosen option neither recolor nor notify.
        if (index == selectedIndex) {
            return;
        }

        selectedIndex = index;

        // setSelected recolors every option from the new index.
        setSelected(index);

        if (listener != null) {
            // The listener is notified only after the colors are updated, with 0 for the start
            // option and 1 for the end option.
            listener.onAtomChanged(index);
        }
    }

    public void setOnAtomChangeListener(OnAtomChangeListener listener) {
        this.listener = listener;
    }

    public interface OnAtomChangeListener {
        public void onAtomChanged(int index);
    }
}
