/*
 * Share payload assembled through setters rather than parsed from JSON: text fields plus an
 * optional in-memory thumbnail.
 */
package com.cydatix.models;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * @description 分享内容
 */
public class ShareModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;
	private String content;
	private String imgUrl;
	/**
	 * Bitmap is not Serializable, so transient keeps serialization from failing; after
	 * deserialization this field is null and must be set again.
	 */
	private transient Bitmap data;// 缩略图

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Bitmap getData() {
		return data;
	}

	public void setData(Bitmap data) {
		this.data = data;
	}

}
