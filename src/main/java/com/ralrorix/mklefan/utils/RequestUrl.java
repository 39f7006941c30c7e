/*
 * Holds the endpoint URLs used for the app's HTTP requests.
 */
package com.ralrorix.mklefan.utils;

public class RequestUrl {
	public static final String URL = "http://203.0.113.10/yueapp/api.php?op=apicfg";
	/**
	 * The four bao endpoints share one host and script and differ only in the op query value.
	 */
	public static final String bao_home = "http://203.0.113.20/funapp/api.php?op=bao_home";
	public static final String bao_category = "http://203.0.113.20/funapp/api.php?op=bao_category";
	public static final String bao_list = "http://203.0.113.20/funapp/api.php?op=bao_list";
	public static final String bao_content = "http://203.0.113.20/funapp/api.php?op=bao_content";
	
	public static final String jukin_home = "http://api.example/api/jukin_home";
	/**
	 * jukin_type1 to jukin_type4 call the same content endpoint and differ only in the
	 * content_type value.
	 */
	public static final String jukin_type1 = "http://api.example/api/jukin_content?content_type=1";
	public static final String jukin_type2 = "http://api.example/api/jukin_content?content_type=2";
	public static final String jukin_type3 = "http://api.example/api/jukin_content?content_type=3";
	public static final String jukin_type4 = "http://api.example/api/jukin_content?content_type=4";
	public static final String jukin_detail = "http://api.example/api/jukin_contentDetail";

}
