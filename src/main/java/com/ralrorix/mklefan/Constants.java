/*
 * Holds only static final strings, with no state or behaviour. RSA.encrypt Base64-decodes
 * RSA_PUBLIC_KEY into an X.509 key spec, so that value must stay valid Base64. As compile-time
 * constants, the values are copied into the classes that read them, so those classes must be
 * recompiled after a change.
 */
package com.ralrorix.mklefan;

/**
 * App-wide settings of the video SDK: the preferences file of the signed-in user, the app's SDK
 * credentials, the VIP goods that are priced and bought, and the public key that RSA encrypts with.
 */
public class Constants {

	public static final String USER_LOGIN_ID = "mklefan_user_login";

	public static final String APP_KEY = "mklefan-app";
	public static final String APP_SECRET = "mklefan-app-secret";

	public static final String GOODS_ID = "VIP_PROGRAM";
	public static final String GOODS_TYPE = "POMS_PROGRAM";

	/** X.509 public key, Base64. */
	public static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDCKdgMI8xRAc5JUmgA3BdSmg5znndm183b34ygGPfrXCoNcw/B0VYQsAOtFhZsPzpypGdvBx2OrVRDS9tSGkygVPZdgfcEdW6MX+tlK2Uu71rZZznu1BsNwT4JmcQG4HjVspHKtmT93hgbTPzsOV46XDD6nwzYwzKozRe+T1dKFwIDAQAB";
}
