/*
 * Three strings set once by the constructor. The item count is kept as text, and only title and
 * thumb have getters.
 */
package com.ralrorix.mklefan.model;

/**
 * One sub-category (tag) of a category, with its item count.
 */
public class ImageViewTextTwo_Model {

	private String title;
	private String total;
	private String thumb;

	public ImageViewTextTwo_Model(String title, String total, String thumb) {
		this.title = title;
		this.total = total;
		this.thumb = thumb;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}
}
