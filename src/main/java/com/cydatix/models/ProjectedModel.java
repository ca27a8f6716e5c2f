/*
 * Maps a JSON object onto nineteen string fields, each bound by its @SerializedName key. Two Gson
 * entry points are offered: parseModel for a single object and parseModels for an array of such
 * objects. Every value, numeric ones included, stays a string, so any arithmetic or formatting
 * falls to callers. Each parse builds its own Gson instance, so no state is shared between calls.
 * Apart from the parsers there are only getters and setters.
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
 * @description 预计收益
 */
public class ProjectedModel implements Serializable {

	/**
	 * Changing this value breaks deserialization of instances serialized under the old value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 标id
	 */
	@SerializedName("borrow_nid")
	private String borrowNid;
	/**
	 * 标种类
	 */
	@SerializedName("borrow_type")
	private String borrowType;
	/**
	 * 标名称
	 */
	@SerializedName("borrow_name")
	private String borrowName;
	/**
	 * 收益金额
	 */
	@SerializedName("account")
	private String account;
	/**
	 * 年化利率
	 */
	@SerializedName("borrow_apr")
	private String borrowApr;
	/**
	 * 预计收益时间
	 */
	@SerializedName("borrow_reverify_time")
	private String borrowReverifyTime;
	/**
	 * 产品状态
	 */
	@SerializedName("status")
	private String status;

	/**
	 * The key addtime binds to addTime; the annotation, not the casing, decides the match. A key
	 * absent from a response leaves its field null.
	 */
	@SerializedName("addtime")
	private String addTime;

	@SerializedName("borrow_period")
	private String borrowPeriod;

	@SerializedName("company")
	private String company;

	@SerializedName("interest")
	private String interest;

	@SerializedName("borrow_style")
	private String borrowStyle;

	@SerializedName("product_name")
	private String productName;

	@SerializedName("received_account")
	private String receivedAccount;

	@SerializedName("received_interest")
	private String receivedInterest;

	/**
	 * The _wait suffix of this key and the next is dropped from the field names. Renaming the Java
	 * side is harmless as long as the annotation strings stay.
	 */
	@SerializedName("recover_account_capital_wait")
	private String recoverAccountCapital;

	@SerializedName("recover_account_interest_wait")
	private String recoverAccountInterest;

	@SerializedName("late_interest")
	private String lateInterest;

	@SerializedName("recover_times")
	private String recoverTimes;

	/**
	 * Expects a single JSON object. An array, malformed text or a nested object in a string field
	 * makes Gson throw; the exception is printed and null is returned. Null or empty text also
	 * yields null. A JSON number is stored as its text, e.g. 12.5 becomes "12.5".
	 */
	public static ProjectedModel parseModel(String jsonStr) {
		ProjectedModel model = null;
		try {
			Gson gson = new GsonBuilder().serializeNulls().create();
			Type type = new TypeToken<ProjectedModel>() {
			}.getType();
			model = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Expects a JSON array: "[]" gives an empty list, while an object, malformed text, or null or
	 * empty input gives null. Callers can therefore tell no items from a failed parse. Elements
	 * missing a key keep that field null.
	 */
	public static List<ProjectedModel> parseModels(String jsonStr) {
		List<ProjectedModel> models = null;
		try {
			Gson gson = new GsonBuilder().serializeNulls().create();
			// The anonymous subclass keeps the element type at runtime. With a raw List type, Gson
			// would fill the list with maps instead of ProjectedModel objects.
			Type type = new TypeToken<List<ProjectedModel>>() {
			}.getType();
			models = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return models;
	}

	public String getBorrowNid() {
		return borrowNid;
	}

	public void setBorrowNid(String borrowNid) {
		this.borrowNid = borrowNid;
	}

	public String getBorrowType() {
		return borrowType;
	}

	public void setBorrowType(String borrowType) {
		this.borrowType = borrowType;
	}

	public String getBorrowName() {
		return borrowName;
	}

	public void setBorrowName(String borrowName) {
		this.borrowName = borrowName;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getBorrowApr() {
		return borrowApr;
	}

	public void setBorrowApr(String borrowApr) {
		this.borrowApr = borrowApr;
	}

	public String getBorrowReverifyTime() {
		return borrowReverifyTime;
	}

	public void setBorrowReverifyTime(String borrowReverifyTime) {
		this.borrowReverifyTime = borrowReverifyTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getBorrowPeriod() {
		return borrowPeriod;
	}

	public void setBorrowPeriod(String borrowPeriod) {
		this.borrowPeriod = borrowPeriod;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getBorrowStyle() {
		return borrowStyle;
	}

	public void setBorrowStyle(String borrowStyle) {
		this.borrowStyle = borrowStyle;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getReceivedAccount() {
		return receivedAccount;
	}

	public void setReceivedAccount(String receivedAccount) {
		this.receivedAccount = receivedAccount;
	}

	public String getReceivedInterest() {
		return receivedInterest;
	}

	public void setReceivedInterest(String receivedInterest) {
		this.receivedInterest = receivedInterest;
	}

	public String getRecoverAccountCapital() {
		return recoverAccountCapital;
	}

	public void setRecoverAccountCapital(String recoverAccountCapital) {
		this.recoverAccountCapital = recoverAccountCapital;
	}

	public String getRecoverAccountInterest() {
		return recoverAccountInterest;
	}

	public void setRecoverAccountInterest(String recoverAccountInterest) {
		this.recoverAccountInterest = recoverAccountInterest;
	}

	public String getLateInterest() {
		return lateInterest;
	}

	public void setLateInterest(String lateInterest) {
		this.lateInterest = lateInterest;
	}

	public String getRecoverTimes() {
		return recoverTimes;
	}

	public void setRecoverTimes(String recoverTimes) {
		this.recoverTimes = recoverTimes;
	}

}
