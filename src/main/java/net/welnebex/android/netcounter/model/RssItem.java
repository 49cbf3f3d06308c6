/*
 * An item that cannot be changed: its title, description and author are set once by the
 * constructor and kept as given, null included.
 */
package net.welnebex.android.netcounter.model;

/**
 * One item of an RSS feed.
 */
public class RssItem {
	private final String title;
	private final String description;
	private final String author;

	public RssItem(String title, String description, String author) {
		this.title = title;
		this.description = description;
		this.author = author;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getAuthor() {
		return author;
	}
}
