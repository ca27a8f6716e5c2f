/*
 * One product category parsed by Gson from a JSON array; nid identifies the category, and name and
 * description are shown by InvestAdapter.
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
 * @description 投资理财产品分类
 */
public class InvestModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Arrives as a short code string; compare it as a string.
	 */
	@SerializedName("nid")
	private String nid;// acb / gqb / xsb / xfb
	@SerializedName("name")
	private String name;// 名称
	@SerializedName("description")
	private String description;// 简介

	/**
	 * Returns null on malformed input or a non-array, printing the error instead of throwing, so
	 * callers must check before use.
	 */
	public static List<InvestModel> parseModels(String jsonStr) {
		List<InvestModel> models = null;
		try {
			Gson gson = new GsonBuilder().serializeNulls().create();
			Type type = new TypeToken<List<InvestModel>>() {
			}.getType();
			models = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return models;
	}

	public String getNid() {
		return nid;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

}
