package se.garlelin.gameplan;

import android.app.TabActivity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.MenuItem;

/**
 * TabActivity bridged to ActionBarSherlock. Lifecycle, menu, key and content-view calls are
 * forwarded to the wrapped instance so the action bar works inside a tab activity.
 */
public class SherlockTabActivity extends TabActivity implements ActionBarSherlock.OnActionModeFinishedListener,
		ActionBarSherlock.OnActionModeStartedListener, ActionBarSherlock.OnCreatePanelMenuListener,
		ActionBarSherlock.OnMenuItemSelectedListener, ActionBarSherlock.OnPreparePanelListener {
	
	private ActionBarSherlock sherlock;
	
	/**
	 * Support library extension method. Not for use in traditional Activity subclasses.
	 *
	 * @return The {@link ActionBarSherlock} instance for this Activity.
	 */
	private ActionBarSherlock getSherlock() {
		// Created on first use. With FLAG_DELEGATE this activity forwards each call itself, so
		// every override below must keep calling getSherlock.
		if (sherlock == null) {
			sherlock = ActionBarSherlock.wrap(this, ActionBarSherlock.FLAG_DELEGATE);
		}
		return sherlock;
	}
	
	/**
	 * Support library extension method. Not for use in traditional Activity subclasses.
	 *
	 * @return The {@link ActionBar} instance associated with this Activity.
	 */
	public final ActionBar getSherlockActionBar() {
		return getSherlock().getActionBar();
	}

	
	/**
	 * Support library extension method. Not for use in traditional Activity subclasses. Derived
	 * classes should implement this in lieu of
	 * {@link #onOptionsItemSelected(android.view.MenuItem)}.
	 *
	 * @param item
	 * @return True to consume the selection event.
	 */
	public boolean selectMenuItem(MenuItem item) {
		return false;
	}

	@Override
	public boolean onCreatePanelMenu(int menuType, com.actionbarsherlock.view.Menu menu) {
		// Only the options panel gets a menu; other panel types are declined.
		return menuType == Window.FEATURE_OPTIONS_PANEL;
	}

	/**
	 * Support library extension method. Not for use in traditional Activity subclasses.
	 *
	 * @param featureId
	 * @param menu
	 * @return True to display the menu, false to keep it hidden.
	 */
	
	@Override
	public boolean onPreparePanel(int featureId, View view, com.actionbarsherlock.view.Menu menu) {
		return featureId == Window.FEATURE_OPTIONS_PANEL;
	}

	/**
	 * Support library extension method. Not for use in traditional Activity subclasses.
	 *
	 * @param featureId
	 * @param item
	 * @return True of the selection event was consumed.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Selections from other panels never reach selectMenuItem and are reported as not
		// consumed.
		return (featureId == Window.FEATURE_OPTIONS_PANEL) ? selectMenuItem(item) : false;
	}

	@Override
	public void onActionModeStarted(ActionMode mode) {
		// Stub
	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		// Stub
	}
	
	/**
	 * @see ActionBarSherlock#dispatchCreateOptionsMenu(Menu)
	 */
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Final, so subclasses customise menus through the Sherlock callbacks above rather than
		// these platform ones.
		return getSherlock().dispatchCreateOptionsMenu(menu);
	}

	/**
	 * @see ActionBarSherlock#dispatchPrepareOptionsMenu(Menu)
	 */
	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		return getSherlock().dispatchPrepareOptionsMenu(menu);
	}

	/**
	 * @see ActionBarSherlock#dispatchOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public final boolean onOptionsItemSelected(android.view.MenuItem item) {
		return getSherlock().dispatchOptionsItemSelected(item);
	}

	/**
	 * @see ActionBarSherlock#dispatchMenuOpened(int, Menu)
	 */
	@Override
	public final boolean onMenuOpened(int featureId, Menu menu) {
		// The platform handles the event only when Sherlock does not.
		return getSherlock().dispatchMenuOpened(featureId, menu) || super.onMenuOpened(featureId, menu);
	}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// Sherlock sees every key first. The platform dispatch runs only if Sherlock returns
			// false.
			return getSherlock().dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
		}

		@Override
		public void addContentView(View view, ViewGroup.LayoutParams params) {
			getSherlock().addContentView(view, params);
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			// The platform runs first here and in onPostResume. In the other lifecycle calls
			// Sherlock runs first; keep each order as it is.
			super.onConfigurationChanged(newConfig);
			getSherlock().dispatchConfigurationChanged(newConfig);
		}

		@Override
		protected void onPostCreate(Bundle savedInstanceState) {
			// Sherlock's post-create step must run before the platform's.
			getSherlock().dispatchPostCreate(savedInstanceState);
			super.onPostCreate(savedInstanceState);
		}

		@Override
		protected void onTitleChanged(CharSequence title, int color) {
			getSherlock().dispatchTitleChanged(title, color);
			super.onTitleChanged(title, color);
		}

		@Override
		protected void onPostResume() {
			super.onPostResume();
			getSherlock().dispatchPostResume();
		}

		@Override
		protected void onPause() {
			getSherlock().dispatchPause();
			super.onPause();
		}

		@Override
		protected void onStop() {
			getSherlock().dispatchStop();
			super.onStop();
		}

		@Override
		protected void onDestroy() {
			getSherlock().dispatchDestroy();
			super.onDestroy();
		}

		@Override
		public void openOptionsMenu() {
			if (!getSherlock().dispatchOpenOptionsMenu()) {
				super.openOptionsMenu();
			}
		}

		@Override
		public void closeOptionsMenu() {
			if (!getSherlock().dispatchCloseOptionsMenu()) {
				super.closeOptionsMenu();
			}
		}

		/**
		 * No super call, so only Sherlock's menu is invalidated.
		 */
		public void invalidateOptionsMenu() {
			getSherlock().dispatchInvalidateOptionsMenu();
		}

		/**
		 * Content goes through Sherlock so it can place its action bar around the layout. A
		 * subclass's setContentView calls land here.
		 */
		public void setContentView(final int layoutResId) {
			getSherlock().setContentView(layoutResId);
		}

		public void setContentView(View view, ViewGroup.LayoutParams params) {
			getSherlock().setContentView(view, params);
		}

		public void setContentView(View view) {
			getSherlock().setContentView(view);
		}

		@Override
		public void onPanelClosed(int featureId, Menu menu) {
			getSherlock().dispatchPanelClosed(featureId, menu);
			super.onPanelClosed(featureId, menu);
		}
}
