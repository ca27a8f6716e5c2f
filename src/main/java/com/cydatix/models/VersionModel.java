/*
 * Holds a version string and a link read from JSON; parseModel builds one with Gson, which fills
 * the two private fields by reflection from the "version" and "link" keys named in their
 * annotations.
 */
package com.cydatix.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class VersionModel implements Serializable{


	@SerializedName("version")
	private String version;
	@SerializedName("link")
	private String link;


	/**
	 * Returns null when Gson throws, after printing the stack trace, so callers must check the
	 * result before using it.
	 */
	public static VersionModel parseModel(String jsonStr) {
		VersionModel model = null;
		try {
			Gson gson = new GsonBuilder().serializeNulls().create();
			Type type = new TypeToken<VersionModel>(){}.getType();
			model = gson.fromJson(jsonStr,type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}


	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
}
