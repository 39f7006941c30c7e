/*
 * Static helpers: a check for a connected Wi-Fi network, and a cleaner that turns HTML-escaped
 * text into plain characters with all whitespace removed.
 */
package com.ralrorix.mklefan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class Utils {
	public static boolean isWiFiActive(Context context) {  
	    ConnectivityManager connectivity = (ConnectivityManager) context  
	            .getSystemService(Context.CONNECTIVITY_SERVICE);  
	    if (connectivity != null) {  
	        // Scans every network and returns true at the first one whose type name is WIFI and
	        // that is connected; with no manager or no networks it returns false.
	        NetworkInfo[] infos = connectivity.getAllNetworkInfo();  
	        if (infos != null) {  
	            for (NetworkInfo ni : infos) {  
	                if (ni.getTypeName().equals("WIFI") && ni.isConnected()) {  
	                    return true;  
	                }  
	            }  
	        }  
	    }  
	    return false;  
	}  
	
    public static String getUTF_8String(String data) { 
    	  
    	// Logs the raw input through Debug, so it shows only while Debug.debug is true.
    	Debug.e("==========================================:"+data);
    		String data1 = data.replaceAll("\r|\n\r|\n", "");
    		data1 = data1.replaceAll("&nbsp;", "");
    		data1 = data1.replaceAll("&ldquo;", "“");
    		data1 = data1.replaceAll("&rdquo;", "”");
    		data1 = data1.replaceAll("&hellip;", "...");
    		data1 = data1.replaceAll("&rsquo;", "’");
    		data1 = data1.replaceAll("&lsquo;", "‘");
    		data1 = data1.replaceAll("\r|\n", "");
    		data1 = data1.replaceAll("&middot;", ".");
    		// &amp; is deleted outright, not turned into "&".
    		data1 = data1.replaceAll("&amp;", "");
    		data1 = data1.replaceAll("&mdash;", "");
    		// The \s* branch removes every whitespace run, including spaces between words, so "a
    		// &ldquo;b&rdquo;\n c" ends as "a“b”c".
    		Pattern p = Pattern.compile("\\s*|\r|\n|\t'");
			Matcher m = p.matcher(data1);
			String strNoBlank = m.replaceAll("");
			return strNoBlank;
	}
}
