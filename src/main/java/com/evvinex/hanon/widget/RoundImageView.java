/*
 * ImageView that draws its drawable clipped to a circle or a rounded rectangle by painting it
 * through a BitmapShader. onMeasure squares the view and fixes the circle size. onSizeChanged
 * builds the rectangle used for the rounded shape. onDraw rebuilds the shader from the current
 * drawable and scales it to cover that shape. Type and corner radius are written to and read back
 * from saved instance state.
 */
package com.evvinex.hanon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.evvinex.hanon.R;

/**
 * There are two types for now: CIRCLE, ROUND_RECT
 * 1. CIRCLE, the view's width/height will be equal, and the actual size is based on the smaller
 * one of width and height.
 * 2. ROUND_RECT, the image is drawn as a rounded rectangle filling the view.
 */
public class RoundImageView extends ImageView {

    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND_RECT = 1;
    /**
     * Corner radius in dp, used when the layout gives none; the constructor converts it to pixels.
     */
    private static final int DEFAULT_BORDER_RADIUS = 10;

    private static final String STATE_INSTANCE = "state_instance";
    private static final String STATE_TYPE = "state_type";
    private static final String STATE_BORDER_RADIUS = "state_border_radius";

    // Layout and rendering
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    /**
     * Rebuilt on every draw from the current drawable.
     */
    private BitmapShader shader;
    /**
     * Set only for the rounded-rectangle type, in onSizeChanged.
     */
    private RectF rect;

    // Diameter - circle
    private int diameter;
    // Radius - circle
    private int radius;

    // Properties
    private int borderRadius;
    private int type;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_roundRadius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BORDER_RADIUS,
                        getResources().getDisplayMetrics()));
        // Rounded rectangle is the default type.
        type = a.getInt(R.styleable.RoundImageView_roundType, TYPE_ROUND_RECT);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Get the smaller diameter
        if (type == TYPE_CIRCLE) {
            // A width of 200 and a height of 150 give a diameter of 150 and a radius of 75, and
            // the view is remeasured as 150 by 150.
            diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
            radius = diameter / 2;
            setMeasuredDimension(diameter, diameter);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable nothing is drawn. The ImageView's own drawing is not invoked here, so
        // the clipped shape is the only output.
        if (getDrawable() != null) {
            updateShader();
            if(type == TYPE_ROUND_RECT) {
                canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
            }
            else {
                // Center and radius both equal radius because the view is square; for example, a
                // radius of 75 gives a circle centered at 75,75.
                canvas.drawCircle(radius, radius, radius, paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(type == TYPE_ROUND_RECT) {
            // Covers the whole view; circles need no rectangle.
            rect = new RectF(0, 0, getWidth(), getHeight());
        }
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Bitmap source = toBitmap(drawable);
        // CLAMP stretches edge pixels beyond the bitmap; the scale below makes the bitmap reach
        // past the shape.
        shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = 1.0f;

        if (type == TYPE_CIRCLE) {
            int bSize = Math.min(source.getWidth(), source.getHeight());
            // Scaling the bitmap's shorter side to the diameter covers the circle. A 400 by 300
            // bitmap with a diameter of 150 gets a scale of 0.5.
            scale = (1.0f * diameter) / bSize;
        }
        else if (type == TYPE_ROUND_RECT){
            float scaleWidth = 1.0f * getWidth() / source.getWidth();
            float scaleHeight = 1.0f * getHeight() / source.getHeight();
            // Taking the larger ratio fills both dimensions, anchored at the top-left since no
            // translation is set. A 400 by 300 bitmap in a 200 by 200 view gets max(0.5, 0.667) =
            // 0.667, becomes about 267 by 200, and its right part falls outside the view.
            scale = Math.max(scaleWidth, scaleHeight);
        }

        matrix.setScale(scale, scale);

        // set matrix
        shader.setLocalMatrix(matrix);

        paint.setShader(shader);
    }

    /**
     * Uses a BitmapDrawable's bitmap directly. Any other drawable is rendered into a new bitmap of
     * its intrinsic size, on every call.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap source;
        if (drawable instanceof BitmapDrawable) {
            source = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            source = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(source);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return source;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is nested under its own key so that restore can hand it back
        // unchanged.
        Bundle b = new Bundle();
        b.putParcelable(STATE_INSTANCE, super.onSaveInstanceState());
        b.putInt(STATE_TYPE, type);
        b.putInt(STATE_BORDER_RADIUS, borderRadius);
        return b;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle did not come from onSaveInstanceState here, so it goes to
        // the superclass as is.
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            Parcelable superState = b.getParcelable(STATE_INSTANCE);
            super.onRestoreInstanceState(superState);
            type = b.getInt(STATE_TYPE);
            borderRadius = b.getInt(STATE_BORDER_RADIUS);
        } else {
            super.onRestoreInstanceState(state);
        }
    }
}
