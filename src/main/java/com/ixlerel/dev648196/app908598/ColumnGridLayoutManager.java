/*
 * Grid layout manager that, once attached to a RecyclerView, raises the span count above the count
 * given at construction so each column's width lands nearest to a width hint from ThemeUtils. When
 * the view has no width yet, SpanCountLayoutListener waits for a global layout pass and resolves
 * again. When ThemeUtils reports no dynamic grid, the constructor count is kept. The view is held
 * weakly between attach and detach.
 */
package com.ixlerel.dev648196.app908598;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

	/**
	 * Cleared on detach, so resolveSpanCount returns the minimum while detached.
	 */
	protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
	/**
	 * Copy of the count last applied through setSpanCount.
	 */
	protected int spanCount;

	/**
	 * The constructor count, used as the minimum on every resolve.
	 */
	private final int baseSpanCount;

	public ColumnGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
		baseSpanCount = spanCount;
	}

	/**
	 * Tries minSpanCount up to minSpanCount+8, dividing the view width by each, and keeps the
	 * count whose column width is closest to the hint; the scan stops once the gap grows, and ties
	 * keep the smaller count. Example: min 2, grid width hint 600 gives a hint of 300; at width
	 * 1000, 2 gives 500 (gap 200), 3 gives 333 (gap 33), 4 gives 250 (gap 50), so the result is 3.
	 */
	protected final int resolveSpanCount(int minSpanCount) {
		final RecyclerView recyclerView = recyclerRef.get();
		if (recyclerView == null) {
			return minSpanCount;
		}
		final int recyclerViewWidth = recyclerView.getWidth();
		if (recyclerViewWidth == 0) {
			// width not known yet, resolve again after the next layout pass
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
					new SpanCountLayoutListener(recyclerView));
			return minSpanCount;
		}
		final Context context = recyclerView.getContext();
		if (!ThemeUtils.isDynamicGrid(context)) {// not dynamic
			return minSpanCount;
		}
		// Number of candidate counts tried, not an upper bound on the count itself.
		int maxSpanCount = 9;
		final int columnWidthHint = ThemeUtils.getGridWidthHint(context) / minSpanCount;
		int spanCount = minSpanCount;
		int prevSpanCount = spanCount;
		int prevSpacingDiff = Integer.MAX_VALUE;
		int currentSpacingDiff = Integer.MAX_VALUE;
		// pick the span count whose column width is closest to the hint
		for (int i = 0; i < maxSpanCount; i++) {
			spanCount = minSpanCount + i;
			int columnWidth = recyclerViewWidth / spanCount;
			currentSpacingDiff = Math.abs(columnWidth - columnWidthHint);
			if (currentSpacingDiff < prevSpacingDiff) {
				prevSpacingDiff = currentSpacingDiff;
				prevSpanCount = spanCount;
				continue;
			}
			if (currentSpacingDiff > prevSpacingDiff) {
				break;
			}
		}
		return prevSpanCount;
	}

	@Override
	public void onAttachedToWindow(final RecyclerView view) {
		super.onAttachedToWindow(view);
		recyclerRef = new WeakReference<>(view);
		// The count given at construction is passed as the minimum, so each attach resolves the
		// count afresh for the current width.
		setSpanCount(resolveSpanCount(baseSpanCount));
	}

	@Override
	public void onDetachedFromWindow(final RecyclerView view, final RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		recyclerRef = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(int spanCount) {
		super.setSpanCount(spanCount);
		this.spanCount = spanCount;
	}

	/**
	 * Runs once: it removes itself before resolving, and if the width is still 0, resolveSpanCount
	 * registers a fresh listener.
	 */
	protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		private RecyclerView recyclerView;

		public SpanCountLayoutListener(RecyclerView rv) {
			recyclerView = rv;
		}

		@SuppressWarnings("deprecation")/* Needed for backward compatibility */
		@Override
		public final void onGlobalLayout() {
			final RecyclerView rv = recyclerView;
			// removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean), so older devices
			// use the deprecated name.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				rv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				rv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
			((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(
					resolveSpanCount(baseSpanCount));
		}
	}
}
