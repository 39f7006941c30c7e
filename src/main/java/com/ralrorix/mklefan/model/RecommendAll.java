/*
 * Groups a title, a more value and an item list. The list is kept by reference, so later changes
 * made by the caller show through getListrl.
 */
package com.ralrorix.mklefan.model;

import java.util.List;

/**
 * One row of the recommend page: a channel title and its items. The first row (no title) holds
 * the banner items.
 */
public class RecommendAll {

	private String title;
	private String more;
	private List<RecommendModel> listrl;

	public RecommendAll(String title, String more, List<RecommendModel> listrl) {
		this.title = title;
		this.more = more;
		this.listrl = listrl;
	}

	public String getTitle() {
		return title;
	}

	public List<RecommendModel> getListrl() {
		return listrl;
	}
}
