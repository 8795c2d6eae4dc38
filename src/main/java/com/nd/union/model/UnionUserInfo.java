package com.nd.union.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The signed-in user as the union layer keeps it. toString gives the JSON that parse reads.
 */
public class UnionUserInfo {
	public String accountId;
	public String token;
	/*渠道返回的更多用户信息，JSON*/
	public String moreUserInfo;
	public String loginTransId;
	public String extra;
	/*token有效期，秒*/
	public String expireIn;
	public String refreshToken;
	public int platform;
	public boolean isCacheLogin;
	/*获得token的时间，秒*/
	public long tokenTime;

	/**
	 * Null for null, empty or malformed JSON.
	 */
	public static UnionUserInfo parse(String json) {
		try {
			return new Gson().fromJson(json, UnionUserInfo.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
