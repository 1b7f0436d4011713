/*
 * Click listener that asks HelpActivity to toggle one help section, passing the section id and
 * image id fixed at construction.
 */
package se.garlelin.gameplan;

import android.view.View;

final class HelpItemClickListener implements View.OnClickListener {

	private final int sectionId;

	private final int imageId;

	HelpItemClickListener(final HelpActivity activity, final int sectionId, final int imageId) {
		this.activity = activity;
		this.sectionId = sectionId;
		this.imageId = imageId;
	}

	@Override
	public final void onClick(final View v) {
		activity.toggleSection(sectionId, imageId);
	}

	final HelpActivity activity;
}
