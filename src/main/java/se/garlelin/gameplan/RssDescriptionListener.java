/*
 * Handles the end of a description element: pulls the first image URL out of its HTML, strips the
 * image markup and paragraph tags, and stores both results on the shared NewsItem.
 */
package se.garlelin.gameplan;

import android.sax.EndTextElementListener;

final class RssDescriptionListener implements EndTextElementListener {
	final RssFeedParser parser;
	private final NewsItem item;

	RssDescriptionListener(RssFeedParser parser, NewsItem item) {
		this.parser = parser;
		this.item = item;
	}

	@Override
	public void end(String body) {
		String imageUrl = null;
		String imageSourceString = "src=\"";
		// Takes the double-quoted src value after the first "<img", e.g. <img src="a.jpg" />
		// yields a.jpg; without one the URL stays null.
		if(body != null && body.contains("<img")) {
			int imgIndex = body.indexOf("<img");
			if(imgIndex != -1) {
				String rest = body.substring(imgIndex);
				int imgSrcIndex = rest.indexOf(imageSourceString);
				if(imgSrcIndex != -1) {
					int closingQuote = rest.substring(imgSrcIndex + imageSourceString.length()).indexOf("\"");
					if(closingQuote != -1) {
						String imgUrl = rest.substring(imgSrcIndex + imageSourceString.length()).substring(0, closingQuote);
						imageUrl = imgUrl;
					}
				}
			}
		}

		// Remove <img> from html!
		if(body != null && body.contains("<img")) {
			// Drops everything up to the first "/>", taken as the end of the image tag, and
			// removes line breaks; the body is kept whole when "/>" sits in its last three
			// characters.
			int imgIndex = body.indexOf("/>");
			if(imgIndex != -1) {
				if(imgIndex < body.length() - 3) {
					String rest = body.substring(imgIndex + 2).replace("<br />", "");
					body = rest;
				}
			}
			// Clean up html
			body = body.replace("<p>", "");
			body = body.replace("</p>", "");
			body = body.replace("<p style=\"float:left;\">", "");
		}
		item.setDescription(body);
		item.setImageUrl(imageUrl);
	}
}
