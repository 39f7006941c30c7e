/*
 * Stores six strings from the constructor and adds no behaviour. Being Serializable, an instance
 * can travel as an Intent extra, and the receiving side rebuilds it as a separate object.
 */
package com.ralrorix.mklefan.model;

import java.io.Serializable;

/**
 * One image-text item. It travels in Intents, so it is Serializable.
 */
public class ImageViewTextList_Model implements Serializable {

	/**
	 * An explicit value stops the stream version from being computed from the class's members, so
	 * adding a field does not by itself break reading serialized data.
	 */
	private static final long serialVersionUID = 1L;

	private String contentId;
	private String title;
	private String description;
	private String thumb;
	private String catid;
	private String tags;
	/** The list answer gives no picture list, so this stays null. */
	private String[] url;

	public ImageViewTextList_Model(String contentId, String title, String description,
			String thumb, String catid, String tags) {
		this.contentId = contentId;
		this.title = title;
		this.description = description;
		this.thumb = thumb;
		this.catid = catid;
		this.tags = tags;
	}

	public String getContentId() {
		return contentId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getThumb() {
		return thumb;
	}

	public String getCatid() {
		return catid;
	}

	public String getTags() {
		return tags;
	}

	/**
	 * Returns the array itself, not a copy, so callers must check for null before indexing it.
	 */
	public String[] getUrl() {
		return url;
	}
}
