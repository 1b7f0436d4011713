package se.garlelin.gameplan;

import android.widget.FrameLayout;
import android.widget.SlidingDrawer;

/**
 * Updates the drawer state when the drawer is closed and makes
 * the content layout non-clickable
 */
final class DrawerCloseListener implements
		SlidingDrawer.OnDrawerCloseListener {
	
	final GamePlanView view;
	private final FrameLayout contentLayout;

	DrawerCloseListener(GamePlanView view, FrameLayout contentLayout) {
		this.view = view;
		this.contentLayout = contentLayout;
	}

	@Override
	public final void onDrawerClosed() {
		view.updateHandleBar();
		// With DrawerOpenListener, this keeps the content layout clickable only while the drawer
		// is open.
		contentLayout.setClickable(false);
	}
}
