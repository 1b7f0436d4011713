/*
 * WebView client for GoalView that keeps every followed link inside the same WebView.
 */
package se.garlelin.gameplan;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class GoalWebViewClient extends WebViewClient {

	GoalWebViewClient(final GoalView view) {
		this.goalView = view;
	}

	@Override
	public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
		if (goalView.goals != null) {
			final Marker marker = goalView.goals;
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		// Loading the URL here and returning true marks it as handled, so WebView does not pass it
		// on to another app.
		view.loadUrl(url);
		return true;
	}

	final GoalView goalView;

}
