/*
 * Holds a status string and a list of APIModel entries, and finds each entry by its title. Each
 * named getter passes one title constant to getAPIModel, so callers can fetch an endpoint without
 * knowing its key. getVideo and getContent both ask for "category", and getVideoTwo/getVideoList
 * and getContentTwo/getContentList each pair return the same entry.
 */
package com.ralrorix.mklefan.manager;

import com.ralrorix.mklefan.model.APIModel;

import java.util.ArrayList;
import java.util.List;

public class MainAPIModel {

	public static final String HOME = "home";
	public static final String HOMELIST = "homelist";
	public static final String TOPIC = "topic";
	public static final String TOPICLIST = "topicdetail";
	public static final String CATEGORY = "category";
	public static final String VIDEOLIST = "videolist";
	public static final String VIDEODETAIL = "videodetail";
	public static final String CONTENTLIST = "contentlist";
	public static final String CONTENTDETAIL = "contentdetail";
	public static final String PLAYAPI = "playapi";

	private String status;
	private List<APIModel> apiList = new ArrayList<APIModel>();

	/**
	 * Copies the given entries into the field's own list, so later changes to the caller's list do
	 * not show here; a null list makes addAll throw.
	 */
	public MainAPIModel(String status, List<APIModel> apiList) {
		this.status = status;
		this.apiList.clear();
		this.apiList.addAll(apiList);
	}

	/**
	 * Scans in order and returns the first entry whose title equals api, or null when the list is
	 * null, empty or has no match; every entry must have a non-null title or the scan throws.
	 */
	public APIModel getAPIModel(String api) {
		APIModel apiModel = null;
		if (apiList == null || apiList.size() == 0) {
			return apiModel;
		}
		for (int i = 0; i < apiList.size(); i++) {
			APIModel model = apiList.get(i);
			if (model.getTitle().equals(api)) {
				apiModel = model;
				break;
			}
		}
		return apiModel;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<APIModel> getApiList() {
		return apiList;
	}

	/**
	 * Unlike the constructor, this stores the given list itself, so the caller and this object
	 * then share one list.
	 */
	public void setApiList(List<APIModel> apiList) {
		this.apiList = apiList;
	}

	public APIModel getHome() {
		return getAPIModel(HOME);
	}

	public APIModel getHomeList() {
		return getAPIModel(HOMELIST);
	}

	public APIModel getSpecial() {
		return getAPIModel(TOPIC);
	}

	public APIModel getSpecialList() {
		return getAPIModel(TOPICLIST);
	}

	public APIModel getVideo() {
		return getAPIModel(CATEGORY);
	}

	public APIModel getVideoTwo() {
		return getAPIModel(VIDEOLIST);
	}

	public APIModel getVideoList() {
		return getAPIModel(VIDEOLIST);
	}

	public APIModel getVideoDetail() {
		return getAPIModel(VIDEODETAIL);
	}

	public APIModel getContent() {
		return getAPIModel(CATEGORY);
	}

	public APIModel getContentTwo() {
		return getAPIModel(CONTENTLIST);
	}

	public APIModel getContentList() {
		return getAPIModel(CONTENTLIST);
	}

	public APIModel getContentDetail() {
		return getAPIModel(CONTENTDETAIL);
	}

	public APIModel getPlayapi() {
		return getAPIModel(PLAYAPI);
	}

}
