/*
 * Linear layout that starts hidden (GONE), so it takes no space until other code makes it visible.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class GoalViewLayout extends LinearLayout {
	
	private boolean loaded = false;

	public GoalViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}
}
