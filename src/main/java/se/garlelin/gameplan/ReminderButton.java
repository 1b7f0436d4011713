/*
 * An image button that keeps its own checked flag and swaps between the on and off check drawables
 * in setChecked. The constructors set no image, so the flag starts false and the drawable comes
 * from the layout until setChecked is first called.
 */
package se.garlelin.gameplan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ReminderButton extends ImageButton {

	private boolean checked;
	
	public ReminderButton(Context context) {
		super(context);
	}
	
	public ReminderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ReminderButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final void setChecked(boolean value) {
		this.checked = value;
		
		if(value) {
			setImageResource(R.drawable.btn_check_on);
		} else {
			setImageResource(R.drawable.btn_check_off);
		}
	}
	
	public final boolean isChecked() {
		return this.checked;
	}

}
