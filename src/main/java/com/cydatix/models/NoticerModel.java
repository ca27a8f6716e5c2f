/*
 * One notice parsed by Gson from a JSON array; StockNoticeAdapter shows its title, renders its
 * HTML content and formats addTime.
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
 * @description 公告
 */
public class NoticerModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("title")
	private String title;
	@SerializedName("content")
	private String content;// HTML 内容
	@SerializedName("addtime")
	private String addTime;// 发布时间，秒

	/**
	 * Returns null on malformed input or a non-array, with the error only printed.
	 */
	public static List<NoticerModel> parseModels(String jsonStr) {
		List<NoticerModel> models = null;
		try {
			Gson gson = new GsonBuilder().serializeNulls().create();
			Type type = new TypeToken<List<NoticerModel>>() {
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

	public String getContent() {
		return content;
	}

	public String getAddTime() {
		return addTime;
	}

}
