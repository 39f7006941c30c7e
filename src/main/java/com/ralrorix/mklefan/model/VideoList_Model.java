/*
 * Stores the six constructor strings as given. VipVideoList_Model reuses the same constructor,
 * passing one content id as both videoId and programId, with an empty video URL.
 */
package com.ralrorix.mklefan.model;

import java.io.Serializable;

/**
 * One video of a list. It travels in Intents, so it is Serializable.
 */
public class VideoList_Model implements Serializable {

	/**
	 * Each serializable subclass declares its own version as well, because the number is checked
	 * per class.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String thumb;
	private String description;
	private String videoId;
	private String videourl;
	private String programId;
	/** The list answers carry no source, so it stays empty. */
	private String source = "";

	public VideoList_Model(String title, String thumb, String description, String videoId,
			String videourl, String programId) {
		this.title = title;
		this.thumb = thumb;
		this.description = description;
		this.videoId = videoId;
		this.videourl = videourl;
		this.programId = programId;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getDescription() {
		return description;
	}

	public String getVideourl() {
		return videourl;
	}

	public String getProgramId() {
		return programId;
	}

	public String getSource() {
		return source;
	}
}
