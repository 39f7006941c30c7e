/*
 * A topic held as five strings fixed at construction. Only id, title and thumb can be read back
 * through getters.
 */
package com.ralrorix.mklefan.model;

/**
 * One topic.
 */
public class SpecicalModel {

	private String id;
	private String title;
	private String thumb;
	private String banner;
	private String description;

	public SpecicalModel(String id, String title, String thumb, String banner, String description) {
		this.id = id;
		this.title = title;
		this.thumb = thumb;
		this.banner = banner;
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}
}
