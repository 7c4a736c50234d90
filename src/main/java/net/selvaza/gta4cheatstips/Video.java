/*
 * Immutable holder for one feed entry as FetchDataTask builds it; views keeps the count as text
 * and thumb holds the thumbnail URL.
 */
package net.selvaza.gta4cheatstips;

public class Video {
	private final String id, title, uploader, views, thumb;

	public Video(String id, String title, String uploader, String views, String thumb) {
		this.id = id;
		this.title = title;
		this.uploader = uploader;
		this.views = views;
		this.thumb = thumb;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUploader() {
		return uploader;
	}

	public String getViews() {
		return views;
	}

	public String getThumb() {
		return thumb;
	}
}
