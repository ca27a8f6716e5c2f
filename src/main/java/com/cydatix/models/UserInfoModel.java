/*
 * A user's profile parsed by Gson from one JSON object; CustomApplication.infoModel is a static
 * field of this type. Every field, including codes such as sex and ipsStatus, is a String as
 * received.
 */
package com.cydatix.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * @description 用户信息
 */
public class UserInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("user_id")
	private String userId;
	@SerializedName("username")
	private String username;
	@SerializedName("realname")
	private String realname;// 真实姓名
	@SerializedName("level")
	private String level;// 会员等级
	@SerializedName("email")
	private String email;
	@SerializedName("phone")
	private String phone;
	@SerializedName("ips")
	private String ips;// 托管账户号
	@SerializedName("bank")
	private String bank;// 银行卡号
	@SerializedName("card_id")
	private String cardId;// 身份证号
	/**
	 * Compare against "1" or "2" as strings; other or missing values are passed through unchanged.
	 */
	@SerializedName("sex")
	private String sex;// 1男 2女
	/**
	 * A string code; compare it with "1" rather than parsing it.
	 */
	@SerializedName("ips_status")
	private String ipsStatus;// 1 已开通托管账户

	/**
	 * Returns null if Gson throws on malformed JSON or a non-object, printing the trace; absent
	 * keys leave fields null, so any getter may return null.
	 */
	public static UserInfoModel parseModel(String jsonStr) {
		UserInfoModel model = null;
		try {
			Gson gson = new GsonBuilder().serializeNulls().create();
			Type type = new TypeToken<UserInfoModel>() {
			}.getType();
			model = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getRealname() {
		return realname;
	}

	public String getLevel() {
		return level;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getIps() {
		return ips;
	}

	public String getBank() {
		return bank;
	}

	public String getCardId() {
		return cardId;
	}

	public String getSex() {
		return sex;
	}

	public String getIpsStatus() {
		return ipsStatus;
	}

}
