/*
 * Stores the raw text of an item's pubDate element on the shared NewsItem that the feed parser
 * reuses for every item.
 */
package se.garlelin.gameplan;

import android.sax.EndTextElementListener;

final class RssDateListener implements EndTextElementListener {
	final RssFeedParser parser;
	private final NewsItem item;

	RssDateListener(RssFeedParser parser, NewsItem item) {
		this.parser = parser;
		this.item = item;
	}

	@Override
	public void end(String body) {
		item.setPubDate(body);
	}
}
