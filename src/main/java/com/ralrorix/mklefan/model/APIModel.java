/*
 * An immutable pair: both fields are set once in the constructor and have no setters.
 */
package com.ralrorix.mklefan.model;

/**
 * One entry of the config answer: the title it is looked up by and its URL.
 */
public class APIModel {

	private String title;
	private String url;

	public APIModel(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
