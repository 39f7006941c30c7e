/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.service.auth.bean;

/**
 * The play addresses of an auth answer.
 */
public class PlayExtResponse {

    private String playUrl;
    private String playUrl4Trial;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPlayUrl4Trial() {
        return playUrl4Trial;
    }

    public void setPlayUrl4Trial(String playUrl4Trial) {
        this.playUrl4Trial = playUrl4Trial;
    }
}
