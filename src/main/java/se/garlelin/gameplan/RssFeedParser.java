/*
 * Downloads an RSS document from the URL handed to its base class and turns each channel item into
 * a NewsItem. parse wires android.sax listeners for the title, link, description and pubDate
 * fields and for the item end, runs the SAX parse in UTF-8, and returns the collected items.
 */
package se.garlelin.gameplan;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public final class RssFeedParser extends UrlStreamSource {
	public RssFeedParser(String feedUrl) {
		super(feedUrl);
	}

	/**
	 * Parses the RSS feed, returns a list of {@link NewsItem} objects.
	 */
	public List parse() throws IOException, SAXException {
		// One NewsItem serves all items: the field listeners overwrite it and the end listener
		// adds a copy, so the returned list holds distinct objects.
		final NewsItem currentItem = new NewsItem();
		RootElement root = new RootElement("rss");
		final List items = new ArrayList();
		Element channel = root.getChild("channel");
		Element item = channel.getChild("item");
		item.setEndElementListener(new RssItemEndListener(this, items, currentItem));
		Element title = item.getChild("title");
		title.setEndTextElementListener(new RssTitleListener(this, currentItem));
		Element link = item.getChild("link");
		link.setEndTextElementListener(new RssLinkListener(this, currentItem));
		Element description = item.getChild("description");
		description.setEndTextElementListener(new RssDescriptionListener(this, currentItem));
		Element pubDate = item.getChild("pubDate");
		pubDate.setEndTextElementListener(new RssDateListener(this, currentItem));
		// The stream is closed in the finally block even when parsing throws, and the exception
		// still reaches the caller.
		InputStream in = this.openStream();
		try {
			Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
		} finally {
			in.close();
		}
		return items;
	}
}
