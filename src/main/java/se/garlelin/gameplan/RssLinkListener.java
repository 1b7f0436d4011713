/*
 * Stores the raw text of an item's link element on the shared NewsItem; the click listeners later
 * take the news id from it.
 */
package se.garlelin.gameplan;

import android.sax.EndTextElementListener;

final class RssLinkListener implements EndTextElementListener {
	final RssFeedParser parser;
	private final NewsItem item;

	RssLinkListener(RssFeedParser parser, NewsItem item) {
		this.parser = parser;
		this.item = item;
	}

	@Override
	public void end(String body) {
		item.setLink(body);
	}
}
