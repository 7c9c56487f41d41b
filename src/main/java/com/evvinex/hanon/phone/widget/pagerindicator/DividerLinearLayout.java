/*
 * LinearLayout that draws its own dividers between children, using the platform divider,
 * showDividers and dividerPadding attributes read from a style. During measurement it makes room
 * for a divider by overwriting a child's leading margin, and onDraw then paints the drawable into
 * that gap along the current orientation. shouldDrawDividerAt decides the positions for both
 * steps, so layout and drawing agree, and only the middle flag of showDividers has any effect.
 */
package com.evvinex.hanon.phone.widget.pagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

class DividerLinearLayout extends LinearLayout {
	/**
	 * The positions in this array are the indexes used on the TypedArray in the constructor: 0 is
	 * divider, 1 is showDividers and 2 is dividerPadding.
	 */
	private final static int[] ATTRS = new int[] { android.R.attr.divider,
			android.R.attr.showDividers, android.R.attr.dividerPadding };

	private final static int DIVIDER_NONE = 0x0;

	private final static int DIVIDER_BEGINNING = 0x1;

	private final static int DIVIDER_MIDDLE = 0x2;

	private Drawable divider;

	private int dividerWidth;

	private int dividerHeight;

	private int showDividers;

	private int dividerPadding;

	@SuppressWarnings("deprecation")
	public DividerLinearLayout(Context context, int defStyle) {
		super(context);
		TypedArray a = context.obtainStyledAttributes(null, ATTRS, defStyle, 0);
		setDividerDrawable(a.getDrawable(0));
		dividerPadding = a.getDimensionPixelSize(2, 0);
		showDividers = a.getInteger(1, DIVIDER_NONE);
		a.recycle();
	}

	/**
	 * Stores the drawable's intrinsic size as the divider thickness. A null drawable gives zero
	 * size and turns drawing off through setWillNotDraw, and requestLayout measures again so the
	 * margins match the new size. Passing the current drawable again returns at once.
	 */
	@Override
	public void setDividerDrawable(Drawable divider) {
		if (divider == this.divider) {
			return;
		}
		this.divider = divider;
		if (divider != null) {
			dividerWidth = divider.getIntrinsicWidth();
			dividerHeight = divider.getIntrinsicHeight();
		} else {
			dividerWidth = 0;
			dividerHeight = 0;
		}
		setWillNotDraw(divider == null);
		requestLayout();
	}

	/**
	 * Before the normal measure, a child that gets a divider has its top margin (vertical) or left
	 * margin (horizontal) replaced by the divider thickness. This reserves the gap that onDraw
	 * fills, and any margin set in XML on that side is lost.
	 */
	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
			int parentHeightMeasureSpec, int heightUsed) {
		final int index = indexOfChild(child);
		final int orientation = getOrientation();
		final LayoutParams params = (LayoutParams) child.getLayoutParams();
		if (shouldDrawDividerAt(index)) {
			if (orientation == VERTICAL) {
				params.topMargin = dividerHeight;
			} else {
				params.leftMargin = dividerWidth;
			}
		}

		final int count = getChildCount();
		if (index == count - 1 && shouldDrawDividerAt(count)) {
			if (orientation == VERTICAL) {
				params.bottomMargin = dividerHeight;
			} else {
				params.rightMargin = dividerWidth;
			}
		}
		super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
				parentHeightMeasureSpec, heightUsed);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Dividers are painted before super.onDraw, so they sit under anything the layout itself
		// draws.
		if (divider != null) {
			if (getOrientation() == VERTICAL) {
				drawDividersVertical(canvas);
			} else {
				drawDividersHorizontal(canvas);
			}
		}
		super.onDraw(canvas);
	}

	/**
	 * For each visible child that gets a divider, the divider's top is the child's top minus the
	 * margin reserved during measure, so it fills exactly that gap. For example, a child at top 48
	 * with a topMargin of 2 gets a divider drawn from 46 to 48.
	 */
	private void drawDividersVertical(Canvas canvas) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child != null && child.getVisibility() != View.GONE) {
				if (shouldDrawDividerAt(i)) {
					final LayoutParams lp = (LayoutParams) child.getLayoutParams();
					final int top = child.getTop() - lp.topMargin;
					drawHorizontalDivider(canvas, top);
				}
			}
		}
		if (shouldDrawDividerAt(count)) {
			final View child = getChildAt(count - 1);
			int top = 0;
			if (child == null) {
				top = getHeight() - getPaddingBottom() - dividerHeight;
			} else {
				top = child.getBottom();
			}
			drawHorizontalDivider(canvas, top);
		}
	}

	private void drawDividersHorizontal(Canvas canvas) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child != null && child.getVisibility() != View.GONE) {
				if (shouldDrawDividerAt(i)) {
					final LayoutParams lp = (LayoutParams) child.getLayoutParams();
					final int left = child.getLeft() - lp.leftMargin;
					drawVerticalDivider(canvas, left);
				}
			}
		}
		if (shouldDrawDividerAt(count)) {
			final View child = getChildAt(count - 1);
			int left = 0;
			if (child == null) {
				left = getWidth() - getPaddingRight() - dividerWidth;
			} else {
				left = child.getRight();
			}
			drawVerticalDivider(canvas, left);
		}
	}

	/**
	 * Spans the width inside the padding, inset by dividerPadding on both sides, with the cached
	 * height.
	 */
	private void drawHorizontalDivider(Canvas canvas, int top) {
		divider.setBounds(getPaddingLeft() + dividerPadding, top, getWidth() - getPaddingRight()
				- dividerPadding, top + dividerHeight);
		divider.draw(canvas);
	}

	/**
	 * Spans the height inside the padding, inset by dividerPadding at top and bottom, with the
	 * cached width.
	 */
	private void drawVerticalDivider(Canvas canvas, int left) {
		divider.setBounds(left, getPaddingTop() + dividerPadding, left + dividerWidth, getHeight()
				- getPaddingBottom() - dividerPadding);
		divider.draw(canvas);
	}

	/**
	 * Returns true only for an index from 1 to childCount minus 1, when the middle flag is set and
	 * some earlier child is not GONE, so no divider comes before the first visible child. For
	 * example, with children A (gone), B and C, B at index 1 gets no divider and C at index 2 gets
	 * one.
	 */
	private boolean shouldDrawDividerAt(int index) {
		if (index == 0 || index == getChildCount() || (showDividers & DIVIDER_MIDDLE) == 0) {
			return false;
		}
		for (int i = index - 1; i >= 0; i--) {
			if (getChildAt(i).getVisibility() != GONE) {
				return true;
			}
		}
		return false;
	}
}
