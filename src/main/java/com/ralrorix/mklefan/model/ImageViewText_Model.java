/*
 * Three strings set once by the constructor and never changed. cateId stays text because nothing
 * here parses it.
 */
package com.ralrorix.mklefan.model;

/**
 * One image-text category.
 */
public class ImageViewText_Model {

	private String cateId;
	private String title;
	private String thumb;

	public ImageViewText_Model(String cateId, String title, String thumb) {
		this.cateId = cateId;
		this.title = title;
		this.thumb = thumb;
	}

	public String getCateId() {
		return cateId;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}
}
