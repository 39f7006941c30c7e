/*
 * Stores four strings exactly as given. Time and count stay text, and nothing here parses or
 * checks them.
 */
package com.ralrorix.mklefan.model;

/**
 * One comment row of a details screen.
 */
public class CommentModel {

	private String user;
	private String content;
	private String time;
	private String count;

	public CommentModel(String user, String content, String time, String count) {
		this.user = user;
		this.content = content;
		this.time = time;
		this.count = count;
	}

	public String getUser() {
		return user;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getCount() {
		return count;
	}
}
