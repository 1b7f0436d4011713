/*
 * WebView preset: every constructor applies the same settings. Page loads go through
 * GoalWebViewClient, JavaScript and pinch zoom are on, the viewport is wide, and the cache is
 * never read, so each load goes to the network.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class GoalView extends WebView {
	
	Marker goals;

	public GoalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSettings();
	}

	public GoalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSettings();
	}

	public GoalView(Context context) {
		super(context);
		initSettings();
	}

	private void initSettings() {
		setWebViewClient(new GoalWebViewClient(this));
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
		setHorizontalScrollBarEnabled(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setSupportZoom(true);
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		getSettings().setUseWideViewPort(true);
	}
}
