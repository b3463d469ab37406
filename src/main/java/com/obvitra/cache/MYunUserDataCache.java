/*
 * Keeps the signed-in user's token and profile in a lazily created singleton, backed by a private
 * SharedPreferences file so they survive restarts. Setters write both the field and the
 * preference; getters return the field and fall back to the stored value when it is null. The user
 * model is stored as JSON through JsonHelp, and loginOut removes the stored user, token, phone and
 * password entries and clears both fields.
 */
package com.obvitra.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvitra.Base;
import com.obvitra.model.UserModel;
import com.obvitra.utils.JsonHelp;

public class MYunUserDataCache {

	private static MYunUserDataCache instance;

	public static MYunUserDataCache getInstance() {
		if (instance == null) {
			synchronized (MYunUserDataCache.class) {
				if (instance == null) {
					instance = new MYunUserDataCache();
				}
			}
		}
		return instance;
	}
	
	public void saveToken(String token) {
		this.token = token;
		// commit writes synchronously and blocks the caller until the preference file is saved.
		getsp().edit().putString(tokenkey, token).commit();
	}
	
	public String getTokenBysp() {
		return getsp().getString(tokenkey, "");
	}
	
	public void setUser(UserModel user) {
		this.user = user;
		getsp().edit().putString(userkey, JsonHelp.toJson(user)).commit();
	}
	
	/**
	 * Writes the in-memory user back to preferences, for use after the object returned by getUser
	 * has been changed in place.
	 */
	public void saveUser() {
		getsp().edit().putString(userkey, JsonHelp.toJson(user)).commit();
	}
	
	public UserModel getUserBysp() {
		// With no stored user the empty string goes to JsonHelp.json2Bean, and what that returns
		// decides isLogin.
		return JsonHelp.json2Bean(getsp().getString(userkey, ""), UserModel.class);
	}
	
	public void saveShare(String key,String string) {
		getsp().edit().putString(key, string).commit();
	}
	
	public String getShareBysp(String key) {
		// Keys that were never saved read as the string "true".
		return getsp().getString(key, "true");
	}
	
	public void saveCity(String string) {
		getsp().edit().putString(citykey, string).commit();
	}
	
	public String getCityBysp() {
		return getsp().getString(citykey, "全国");
	}

	public void loginOut() {
		getsp().edit().remove(userkey).remove(tokenkey).remove(phonekey).remove(passwordkey).commit();
		token=null;
		user=null;
	}

	public UserModel getUser() {
		if (user==null) {
			user=getUserBysp();
		}
		return user;
	}

	private SharedPreferences sp;

	private SharedPreferences getsp() {
		if (sp == null) {
			sp = Base.getInstance().getSharedPreferences("xhq_new_user_data", Context.MODE_PRIVATE);
		}
		return sp;
	}

	public boolean isLogin() {
		// Goes through getUser, so a user stored in preferences counts as logged in before setUser
		// is called in this process.
		return getUser() != null;
	}
	public String getToken() {
		if (token==null) {
			// When no token was saved, the empty string is cached and returned, so callers get ""
			// rather than null.
			token=getTokenBysp();
		}
		return token;
	}
	
	// The password is not stored: in plain text it could be read from the device. One stored earlier is removed.
	public void savePhoneAndPassword(String phone,String password) {
		getsp().edit().putString(phonekey, phone).remove(passwordkey).commit();
	}
	public void savePassword(String password) {
		getsp().edit().remove(passwordkey).commit();
	}
	public String getLocalPhone() {
		return getsp().getString(phonekey, "");
	}
	public String getLocalPassword() {
		return getsp().getString(passwordkey, "");
	}
	
	private String token;
	private UserModel user;
	private static final String userkey = "userkey";
	private static final String tokenkey = "token";
	private static final String phonekey = "phonekey";
	private static final String passwordkey = "passwordkey";
	private static final String citykey="citykey";
	private static final String sharefirstkey="sharefirstkey";
}
