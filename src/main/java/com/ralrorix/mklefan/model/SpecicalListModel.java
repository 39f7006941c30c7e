/*
 * Six strings set once by the constructor. All six are serialized with the item, but only
 * contentId, title, thumb and description can be read back.
 */
package com.ralrorix.mklefan.model;

import java.io.Serializable;

/**
 * One item of a topic. It travels in Intents, so it is Serializable.
 */
public class SpecicalListModel implements Serializable {

	/**
	 * Fixed explicitly, so the stream version does not follow changes to the member list.
	 */
	private static final long serialVersionUID = 1L;

	private String type;
	private String contentId;
	private String title;
	private String thumb;
	private String description;
	private String createTime;

	public SpecicalListModel(String type, String contentId, String title, String thumb,
			String description, String createTime) {
		this.type = type;
		this.contentId = contentId;
		this.title = title;
		this.thumb = thumb;
		this.description = description;
		this.createTime = createTime;
	}

	public String getContentId() {
		return contentId;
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
}
