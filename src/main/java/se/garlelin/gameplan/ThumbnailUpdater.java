/*
 * Runs on the UI thread through View.post: shows the item's loaded drawable, or hides the image
 * view when loading failed or produced nothing.
 */
package se.garlelin.gameplan;

import android.view.View;
import android.widget.ImageView;

final class ThumbnailUpdater implements Runnable {
	final ThumbnailLoader loader;
	private final NewsItem item;
	private final ImageView rssImage;

	ThumbnailUpdater(ThumbnailLoader loader, NewsItem item, ImageView rssImage) {
		this.loader = loader;
		this.item = item;
		this.rssImage = rssImage;
	}

	@Override
	public void run() {
		if(item.getImage() != null)
			rssImage.setImageDrawable(item.getImage());
		else
			rssImage.setVisibility(View.GONE);
	}
}
