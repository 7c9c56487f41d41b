/*
 * Gives a pager indicator the number of pages and an icon resource for each position.
 */
package com.evvinex.hanon.phone.widget.pagerindicator;

public interface IndicatorAdapter {
	public int getCount();
	public int getIconResId(int position);
}
