/*
 * Runs on a background thread: downloads the image at url and stores the drawable on the NewsItem,
 * or null on any failure. It then posts a ThumbnailUpdater to the ImageView, so the view is only
 * changed on the UI thread.
 */
package se.garlelin.gameplan;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

final class ThumbnailLoader implements Runnable {
	final RssAdapter adapter;
	private final String url;
	private final NewsItem item;
	private final ImageView rssImage;

	ThumbnailLoader(RssAdapter adapter, String url, NewsItem item, ImageView rssImage) {
		this.adapter = adapter;
		this.url = url;
		this.item = item;
		this.rssImage = rssImage;
	}

	@Override
	public void run() {
		try {
			URL imageUrl = new URL(url);
			InputStream is = (InputStream) imageUrl.getContent();
			Drawable d = Drawable.createFromStream(is, "rssThumb");
			is.close();
			item.setImage(d);
		} catch(Exception e) {
			item.setImage((Drawable)null);
		}
		rssImage.post(new ThumbnailUpdater(this, item, rssImage));
	}
}
