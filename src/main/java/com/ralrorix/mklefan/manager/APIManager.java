package com.ralrorix.mklefan.manager;

import com.ralrorix.mklefan.model.APIModel;

/**
 * Process-wide holder for the main API model, which is set from outside; the getters below read
 * from it.
 */
public class APIManager {

    private static APIManager mApiManager ;
	private MainAPIModel MianAPIModel ;
	/**
	 * Created lazily on the first call. Every caller shares that one instance afterwards.
	 */
	public static APIManager getAPIManager() {
		if (mApiManager == null) {
			mApiManager = new APIManager();
		}
		return mApiManager;
	}
	public MainAPIModel getMainAPIModel() {
		return MianAPIModel ;
	}
	/**
	 * Until this is called with a non-null model, every getter below returns null rather than
	 * throwing.
	 */
	public void setMianAPIModel(MainAPIModel API){
		MianAPIModel = API ;
	}
	
	public APIModel getHome(){
		return MianAPIModel == null ? null : MianAPIModel.getHome() ;
	}
    public APIModel getHomeList(){
        return MianAPIModel == null ? null : MianAPIModel.getHomeList() ;
    }
    public APIModel getVideo(){
        return MianAPIModel == null ? null : MianAPIModel.getVideo() ;
    }
    public APIModel getVideoTwo(){
        return MianAPIModel == null ? null : MianAPIModel.getVideoTwo() ;
    }
    public APIModel getVideoList(){
        return MianAPIModel == null ? null : MianAPIModel.getVideoList() ;
    }
    public APIModel getVideoDetail(){
        return MianAPIModel == null ? null : MianAPIModel.getVideoDetail() ;
    }
    public APIModel getSpecial(){
        return MianAPIModel == null ? null : MianAPIModel.getSpecial() ;
    }
    public APIModel getSpecialList(){
        return MianAPIModel == null ? null : MianAPIModel.getSpecialList() ;
    }
    public APIModel getContent(){
        return MianAPIModel == null ? null : MianAPIModel.getContent() ;
    }
    public APIModel getContentTwo(){
        return MianAPIModel == null ? null : MianAPIModel.getContentTwo() ;
    }
    public APIModel getContentList(){
        return MianAPIModel == null ? null : MianAPIModel.getContentList() ;
    }
    public APIModel getContentDetail(){
        return MianAPIModel == null ? null : MianAPIModel.getContentDetail() ;
    }
    public APIModel getPlayapi(){
        return MianAPIModel == null ? null : MianAPIModel.getPlayapi() ;
    }
	
}
