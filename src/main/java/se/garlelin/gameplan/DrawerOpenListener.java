package se.garlelin.gameplan;

import android.widget.FrameLayout;
import android.widget.SlidingDrawer;

/**
 * Updates the drawer state when the drawer is opened and makes
 * the content layout clickable
 */
final class DrawerOpenListener implements
		SlidingDrawer.OnDrawerOpenListener {
	
	final GamePlanView view;
	private final FrameLayout contentLayout;

	DrawerOpenListener(GamePlanView view, FrameLayout contentLayout) {
		this.view = view;
		this.contentLayout = contentLayout;
	}

	@Override
	public final void onDrawerOpened() {
		view.updateHandleBar();
		// With DrawerCloseListener, this keeps the content layout clickable only while the drawer
		// is open.
		contentLayout.setClickable(true);
	}
}
