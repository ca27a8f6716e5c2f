/*
 * Holds one banner's picture address and HTML detail, filled by Gson from a JSON array through
 * parseModels.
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
 * @description 首页广告
 */
public class BannerModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("pic")
	private String pic;// 图片地址
	@SerializedName("content")
	private String content;// 详情 HTML

	/**
	 * Returns null if Gson throws on malformed JSON or on a shape other than an array of objects;
	 * the error is only printed. A JSON null also gives null.
	 */
	public static List<BannerModel> parseModels(String jsonStr) {
		List<BannerModel> models = null;
		try {
			Gson gson = new GsonBuilder().serializeNulls().create();
			Type type = new TypeToken<List<BannerModel>>() {
			}.getType();
			models = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return models;
	}

	public String getPic() {
		return pic;
	}

	public String getContent() {
		return content;
	}

}
