/*
 * Carries eight strings and a picture array. The strings are set once by the constructor, and
 * there are no setters. Being Serializable, an instance can be put in an Intent as an extra, and
 * the receiver gets a rebuilt copy.
 */
package com.ralrorix.mklefan.model;

import java.io.Serializable;

/**
 * One item of the home feed. It travels in Intents, so it is Serializable.
 */
public class RecommendModel implements Serializable {

	/**
	 * Fixed explicitly, so the serialized form keeps the same version when members are added or
	 * reordered.
	 */
	private static final long serialVersionUID = 1L;

	private String description;
	private String title;
	private String id;
	private String type;
	private String thumb;
	private String videourl;
	private String source;
	private String programId;
	/** The feed gives no picture list, so this stays null. */
	private String[] pictureurls;

	public RecommendModel(String description, String title, String id, String type, String thumb,
			String videourl, String source, String programId) {
		this.description = description;
		this.title = title;
		this.id = id;
		this.type = type;
		this.thumb = thumb;
		this.videourl = videourl;
		this.source = source;
		this.programId = programId;
	}

	public String getDescription() {
		return description;
	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getThumb() {
		return thumb;
	}

	public String getVideourl() {
		return videourl;
	}

	public String getSource() {
		return source;
	}

	public String getProgramId() {
		return programId;
	}

	/**
	 * Returns the field itself, so callers must check for null before indexing.
	 */
	public String[] getPictureurls() {
		return pictureurls;
	}
}
