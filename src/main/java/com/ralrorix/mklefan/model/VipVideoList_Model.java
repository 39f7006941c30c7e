/*
 * Adds a node id to VideoList_Model and passes the parent an empty string for the video URL.
 */
package com.ralrorix.mklefan.model;

/**
 * One VIP video. Its contentId is the programId that VipVideoDetailsActivity authorises.
 */
public class VipVideoList_Model extends VideoList_Model {

	private static final long serialVersionUID = 1L;

	private String nodeId;

	public VipVideoList_Model(String title, String thumb, String description, String contentId,
			String nodeId) {
		// contentId fills both the videoId slot and the programId slot, so getProgramId returns
		// it.
		super(title, thumb, description, contentId, "", contentId);
		this.nodeId = nodeId;
	}
}
