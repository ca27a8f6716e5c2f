/*
 * One fund record parsed by Gson from a JSON array; MoneyRecordAdapter shows its fields and turns
 * addtime from seconds into a date.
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
 * @description 资金记录
 */
public class MoneyRecordModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("type")
	private String type;// 类型
	/**
	 * money and balance stay as received text; MoneyRecordAdapter prints them unchanged with a
	 * currency suffix.
	 */
	@SerializedName("money")
	private String money;// 金额
	@SerializedName("balance")
	private String balance;// 余额
	@SerializedName("remark")
	private String remark;// 备注
	/**
	 * Must be a whole number of seconds, since MoneyRecordAdapter passes it to Long.parseLong and
	 * multiplies the result by 1000.
	 */
	@SerializedName("addtime")
	private String addtime;// 时间，秒

	/**
	 * Returns null on malformed input or a non-array, printing the error only.
	 */
	public static List<MoneyRecordModel> parseModels(String jsonStr) {
		List<MoneyRecordModel> models = null;
		try {
			Gson gson = new GsonBuilder().serializeNulls().create();
			Type type = new TypeToken<List<MoneyRecordModel>>() {
			}.getType();
			models = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return models;
	}

	public String getType() {
		return type;
	}

	public String getMoney() {
		return money;
	}

	public String getBalance() {
		return balance;
	}

	public String getRemark() {
		return remark;
	}

	public String getAddtime() {
		return addtime;
	}

}
