/*
 * Delivers the results of data-loading requests: an implementer receives onNotify with one of the
 * integer codes below plus a payload object. The interface also carries one shared image loader
 * and one set of poster display options. Each code is an offset from GET_API_DATA_SUCCESS, and
 * each failure code is its success code plus one, so every value below is distinct.
 */
package com.ralrorix.mklefan.listener;

import android.graphics.Bitmap;

import com.ralrorix.mklefan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public interface NotifyListener {

    /**
     * Base value 1; for example GET_VIDEO_DETAILS_DATA_SUCCESS is 1 + 76 = 77, and its failure
     * code is 78.
     */
    int GET_API_DATA_SUCCESS = 1;
    int GET_API_DATA_FAILURE = GET_API_DATA_SUCCESS+1;
    int GET_RECOMMEND_POSTER_SUCCESS = GET_API_DATA_SUCCESS+2;
    int GET_RECOMMEND_POSTER_FAILURE = GET_API_DATA_SUCCESS+3;
    int GET_RECOMMEND_LIST_SUCCESS = GET_API_DATA_SUCCESS+4;
    int GET_RECOMMEND_LIST_FAILURE = GET_API_DATA_SUCCESS+5;
    int GET_VIDEO_SUCCESS=GET_API_DATA_SUCCESS+6;
    int GET_VIDEO_FAILURE=GET_API_DATA_SUCCESS+7;
    int GET_SPECIAL_SUCCESS=GET_API_DATA_SUCCESS+8;
    int GET_SPECIAL_FAILURE=GET_API_DATA_SUCCESS+9;
    int GET_IMAGEVIEWTEXT_SUCCESS=GET_API_DATA_SUCCESS+10;
    int GET_IMAGEVIEWTEXT_FAILURE=GET_API_DATA_SUCCESS+11;
    int GET_IMAGEVIEWTEXT_TWO_SUCCESS=GET_API_DATA_SUCCESS+20;
    int GET_IMAGEVIEWTEXT_TWO_FAILURE=GET_API_DATA_SUCCESS+21;
    int GET_IMAGEVIEWTEXT_MORE_DATA_SUCCESS=GET_API_DATA_SUCCESS+40;
    int GET_IMAGEVIEWTEXT_MORE_DATA_FAILURE=GET_API_DATA_SUCCESS+41;
    int GET_IMAGEVIEWTEXT_LIST_SUCCESS=GET_API_DATA_SUCCESS+30;
    int GET_IMAGEVIEWTEXT_LIST_FAILURE=GET_API_DATA_SUCCESS+31;
    int GET_SPECIAL_MORE_DATA_SUCCESS=GET_API_DATA_SUCCESS+28;
    int GET_SPECIAL_MORE_DATA_FAILURE=GET_API_DATA_SUCCESS+29;
    int GET_SPECIAL_LIST_SUCCESS=GET_API_DATA_SUCCESS+18;
    int GET_SPECIAL_LIST_FAILURE=GET_API_DATA_SUCCESS+19;
    int GET_VIDEO_TWO_SUCCESS=GET_API_DATA_SUCCESS+16;
    int GET_VIDEO_TWO_FAILURE=GET_API_DATA_SUCCESS+17;
    int GET_VIDEO_MORE_DATA_SUCCESS=GET_API_DATA_SUCCESS+36;
    int GET_VIDEO_MORE_DATA_FAILURE=GET_API_DATA_SUCCESS+37;
    int GET_VIDEO_LIST_SUCCESS=GET_API_DATA_SUCCESS+26;
    int GET_VIDEO_LIST_FAILURE=GET_API_DATA_SUCCESS+27;
    int GET_VIDEO_DETAILS_DATA_SUCCESS=GET_API_DATA_SUCCESS+76;
    int GET_VIDEO_DETAILS_DATA_FAILURE=GET_API_DATA_SUCCESS+77;
    int GET_VIDEOURL_SUCCESS=GET_API_DATA_SUCCESS+49;
    int GET_VIDEOURL_FAILURE=GET_API_DATA_SUCCESS+50;
    int GET_IMAGEVIEWTEXT_DETAILS_DATA_SUCCESS=GET_API_DATA_SUCCESS+60;
    int GET_IMAGEVIEWTEXT_DETAILS_DATA_FAILURE=GET_API_DATA_SUCCESS+61;
    int GET_SPECIAL_DETAIL_SUCCESS = GET_API_DATA_SUCCESS+88;
    int GET_SPECIAL_DETAIL_FAILURE = GET_API_DATA_SUCCESS+89;

    int GET_VIP_VIDEO_LIST_SUCCESS=GET_API_DATA_SUCCESS+399;
    int GET_VIP_VIDEO_LIST_FAILURE=GET_API_DATA_SUCCESS+400;

    /**
     * Interface fields are implicitly static and final, so this loader is fetched once when the
     * interface is initialized and is shared by every implementer.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Posters show logo_1 while loading and qowu for an empty URI or a failed load. They are
     * cached in memory and on disk, follow EXIF orientation, and decode as RGB_565 at two bytes
     * per pixel instead of four.
     */
    DisplayImageOptions options_poster = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.logo_1)
            .showImageForEmptyUri(R.drawable.qowu)
            .showImageOnFail(R.drawable.qowu)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * code is one of the constants above and arg0 is the payload that goes with it, so an
     * implementer casts arg0 according to the code.
     */
    public void onNotify(int code,Object arg0);
}
