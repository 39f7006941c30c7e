/*
 * Stand-in for the video SDK (billing, sign-in and play authorisation), which cannot be had here.
 */
package cn.valrerex.sdk.user.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * A signed-in user's session. It is valid while it has a token that has not expired; a token read
 * back without an expiry time does not expire.
 */
public class Oauth2AccessToken {

    private String userId;
    private String token;
    private String usernum;
    private long expiresTime;

    /**
     * Reads the values of a sign-in: uid, access_token, usernum and expires_in (seconds).
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setUserId(values.getString("uid"));
        accessToken.setToken(values.getString("access_token"));
        accessToken.setUsernum(values.getString("usernum"));
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) {
            accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsernum() {
        return usernum;
    }

    public void setUsernum(String usernum) {
        this.usernum = usernum;
    }
}
