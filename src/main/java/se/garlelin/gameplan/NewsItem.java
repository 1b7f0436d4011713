/*
 * Mutable holder for one feed entry: text fields filled by the parse listeners, an image URL taken
 * from the description, and a thumbnail drawable loaded later. The titles "empty" and "error"
 * double as markers for placeholder rows.
 */
package se.garlelin.gameplan;

import android.graphics.drawable.Drawable;

public final class NewsItem {

	private String title;
	private String pubDate;
	private String description;
	private String link;
	private String imageUrl;
	private Drawable image;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImage(Drawable image) {
		this.image = image;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * Copies every text field but not the drawable, so each copy starts without a loaded image;
	 * the parser uses this to snapshot its single reused instance at each item end.
	 */
	public NewsItem copy() {
		NewsItem copy = new NewsItem();
		copy.title = this.title;
		copy.description = this.description;
		copy.pubDate = this.pubDate;
		copy.link = this.link;
		copy.imageUrl = this.imageUrl;
		return copy;
	}

	public Drawable getImage() {
		return image;
	}
}
