/*
 * Share content for inviting friends, parsed by Gson from a JSON array through parseModels; each
 * entry carries a title, link, text and picture address.
 */
package com.cydatix.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * @description 邀请好友分享内容
 */
public class InviteFriendModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a String even when it holds one of the numeric codes noted here, so compare it with
	 * "1", not 1.
	 */
	@SerializedName("title")
	private String title;// 分享方式 1/2/3
	@SerializedName("url")
	private String url;
	@SerializedName("content")
	private String content;
	@SerializedName("pic")
	private String pic;// 图片地址

	/**
	 * Returns null on malformed input or when the JSON is not an array; the error is only printed.
	 */
	public static List<InviteFriendModel> parseModels(String jsonStr) {
		List<InviteFriendModel> models = null;
		try {
			Gson gson = new GsonBuilder().serializeNulls().create();
			Type type = new TypeToken<List<InviteFriendModel>>() {
			}.getType();
			models = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return models;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	public String getPic() {
		return pic;
	}

}
