/*
 * Stores the raw text of an item's title element on the shared NewsItem; the adapter later renders
 * it as HTML.
 */
package se.garlelin.gameplan;

import android.sax.EndTextElementListener;

final class RssTitleListener implements EndTextElementListener {
	final RssFeedParser parser;
	private final NewsItem item;

	RssTitleListener(RssFeedParser parser, NewsItem item) {
		this.parser = parser;
		this.item = item;
	}

	@Override
	public void end(String body) {
		item.setTitle(body);
	}
}
