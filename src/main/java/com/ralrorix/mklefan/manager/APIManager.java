/*
 * Holds one MainAPIModel for the whole process. Callers get the lazily created instance through
 * getAPIManager, install the model with setMainAPIModel, and then read single APIModel entries
 * through getters that pass the call on to that model.
 */
package com.ralrorix.mklefan.manager;

import com.ralrorix.mklefan.model.APIModel;

public class APIManager {

    private static APIManager mApiManager ;
	/**
	 * Stays null until setMainAPIModel is called; every getter below checks it and returns null in
	 * that case instead of dereferencing it.
	 */
	private MainAPIModel mMainAPIModel ;
	/**
	 * Creates the instance on the first call and returns the same object on every later call.
	 */
	public static APIManager getAPIManager() {
		if (mApiManager == null) {
			mApiManager = new APIManager();
		}
		return mApiManager;
	}
	public MainAPIModel getMainAPIModel() {
		return mMainAPIModel ;
	}
	public void setMainAPIModel(MainAPIModel model){
		mMainAPIModel = model ;
	}
	
	/**
	 * Each getter from here down follows the same pattern: null when no model is installed,
	 * otherwise the installed model's matching entry.
	 */
	public APIModel getHome(){
		return mMainAPIModel == null ? null : mMainAPIModel.getHome() ;
	}
    public APIModel getHomeList(){
        return mMainAPIModel == null ? null : mMainAPIModel.getHomeList() ;
    }
    public APIModel getVideo(){
        return mMainAPIModel == null ? null : mMainAPIModel.getVideo() ;
    }
    public APIModel getVideoTwo(){
        return mMainAPIModel == null ? null : mMainAPIModel.getVideoTwo() ;
    }
    public APIModel getVideoList(){
        return mMainAPIModel == null ? null : mMainAPIModel.getVideoList() ;
    }
    public APIModel getVideoDetail(){
        return mMainAPIModel == null ? null : mMainAPIModel.getVideoDetail() ;
    }
    public APIModel getSpecial(){
        return mMainAPIModel == null ? null : mMainAPIModel.getSpecial() ;
    }
    public APIModel getSpecialList(){
        return mMainAPIModel == null ? null : mMainAPIModel.getSpecialList() ;
    }
    public APIModel getContent(){
        return mMainAPIModel == null ? null : mMainAPIModel.getContent() ;
    }
    public APIModel getContentTwo(){
        return mMainAPIModel == null ? null : mMainAPIModel.getContentTwo() ;
    }
    public APIModel getContentList(){
        return mMainAPIModel == null ? null : mMainAPIModel.getContentList() ;
    }
    public APIModel getContentDetail(){
        return mMainAPIModel == null ? null : mMainAPIModel.getContentDetail() ;
    }
    public APIModel getPlayapi(){
        return mMainAPIModel == null ? null : mMainAPIModel.getPlayapi() ;
    }
	
}
