/*
 * Wraps a HeaderGridView in the pull-to-refresh library's adapter-view container so it can be
 * pulled vertically to refresh. createRefreshableView builds the inner grid, choosing an
 * over-scroll-aware subclass from Gingerbread on and a plain one before, and gives it a fixed
 * resource id. Both inner classes send empty-view calls to the outer container, which sets the
 * grid's own empty view back through setEmptyViewInternal.
 */
package com.evvinex.hanon.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evvinex.hanon.R;

public class PullToRefreshHeaderGridView extends com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<HeaderGridView> {

	public PullToRefreshHeaderGridView(Context context) {
		super(context);
	}

	public PullToRefreshHeaderGridView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshHeaderGridView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
		super(context, mode, style);
	}

	/**
	 * Final, so subclasses cannot change the pull direction away from vertical.
	 */
	@Override
	public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
		return PullToRefreshBase.Orientation.VERTICAL;
	}

	@Override
	protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
		return createHeaderGridView(context, attrs);
	}

	protected final HeaderGridView createHeaderGridView(Context context,
			AttributeSet attrs) {
		HeaderGridView gv;
		// The overScrollBy hook exists only from Gingerbread on, so older devices get the legacy
		// grid without over-scroll handling.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			gv = new OverScrollHeaderGridView(context, attrs);
		} else {
			gv = new LegacyHeaderGridView(context, attrs);
		}
		gv.setId(R.id.score_library_gridview);
		return gv;
	}

	class LegacyHeaderGridView extends HeaderGridView implements com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor {

		public LegacyHeaderGridView(Context context, AttributeSet attrs) {
			super(context, attrs);

		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshHeaderGridView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	final class OverScrollHeaderGridView extends LegacyHeaderGridView {

		public OverScrollHeaderGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
				int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

			// The grid's own result is computed first and returned unchanged; the helper call's
			// return value is not used.
			final boolean returnValue = super.overScrollBy(deltaX, deltaY,
					scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);

			// Let the pull-to-refresh container react to the over-scroll
			com.handmark.pulltorefresh.library.OverscrollHelper.overScrollBy(PullToRefreshHeaderGridView.this, deltaX, scrollX,
					deltaY, scrollY, isTouchEvent);

			return returnValue;
		}
	}
}
