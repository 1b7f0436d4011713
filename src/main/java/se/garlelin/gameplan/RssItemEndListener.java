/*
 * Appends a copy of the shared NewsItem at each item end, so later overwrites of that instance
 * leave stored entries unchanged.
 */
package se.garlelin.gameplan;

import android.sax.EndElementListener;

import java.util.List;

final class RssItemEndListener implements EndElementListener {
	final RssFeedParser parser;
	private final List items;
	private final NewsItem item;

	RssItemEndListener(RssFeedParser parser, List items, NewsItem item) {
		this.parser = parser;
		this.items = items;
		this.item = item;
	}

	@Override
	public void end() {
		items.add(item.copy());
	}
}
