/*
 * A pair, fixed at construction, of a display label and the code submitted for it, built directly
 * rather than parsed from JSON.
 */
package com.cydatix.models;

import java.io.Serializable;

/**
 * @description 选项：显示名称与提交的代码
 */
public class CommonModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;// 显示名称
	private String value;// 代码

	public CommonModel(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

}
