/*
 * A titled HTML article parsed by Gson, either as one object through parseModel or as a JSON array
 * through parseModels. setContent lets callers replace the body after parsing.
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
 * @description 规则、说明类文章
 */
public class RuleModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("title")
	private String title;
	@SerializedName("content")
	private String content;// HTML 内容

	/**
	 * Expects a single JSON object; an array here makes Gson throw, and the method returns null.
	 */
	public static RuleModel parseModel(String jsonStr) {
		RuleModel model = null;
		try {
			Gson gson = new GsonBuilder().serializeNulls().create();
			Type type = new TypeToken<RuleModel>() {
			}.getType();
			model = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Expects a JSON array; an object here makes Gson throw and yields null. Both parse methods
	 * print the trace rather than rethrowing.
	 */
	public static List<RuleModel> parseModels(String jsonStr) {
		List<RuleModel> models = null;
		try {
			Gson gson = new GsonBuilder().serializeNulls().create();
			Type type = new TypeToken<List<RuleModel>>() {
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

	public void setContent(String content) {
		this.content = content;
	}

}
