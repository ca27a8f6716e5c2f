/*
 * A single name and value pair parsed by Gson from one JSON object through parseModel, rather than
 * from an array like most models here.
 */
package com.cydatix.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * @description 名称与值
 */
public class NameValuePair implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("name")
	private String name;
	@SerializedName("value")
	private String value;

	/**
	 * Returns null if Gson throws on malformed JSON or a non-object, printing the trace; absent
	 * keys leave the fields null.
	 */
	public static NameValuePair parseModel(String jsonStr) {
		NameValuePair model = null;
		try {
			Gson gson = new GsonBuilder().serializeNulls().create();
			Type type = new TypeToken<NameValuePair>() {
			}.getType();
			model = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

}
