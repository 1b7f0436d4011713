/*
 * Runnable that scrolls the given ScrollView to its bottom; fullScroll with FOCUS_DOWN also moves
 * focus to the bottom-most focusable view.
 */
package se.garlelin.gameplan;

import android.widget.ScrollView;

final class ScrollToBottomRunnable implements Runnable {

	final GamePlanView planView;
	private final ScrollView scrollView;

	ScrollToBottomRunnable(final GamePlanView planView, final ScrollView scrollView) {
		this.planView = planView;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}

}
