/*
 * Describes one investment project as the server sends it: Gson fills the fields from the JSON
 * keys named in @SerializedName, and parseModels turns a JSON array into a list. Every value,
 * including amounts, rates and times, is kept as a String, so callers must parse numbers
 * themselves. Setters let code build or adjust an instance without JSON. Implementing Serializable
 * lets an instance travel in an Intent or Bundle extra.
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
 * @description 投资项目（acb / xsb），键与 RecommendModel 相同
 */
public class CydatixModel implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable after changes that keep the fields
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("id")
	private String id;
	@SerializedName("borrow_type")
	private String borrowType;
	@SerializedName("borrow_way")
	private String borrowWay;
	@SerializedName("borrow_style")
	private String borrowStyle;
	@SerializedName("borrow_l_type")
	private String borrowlType;
	@SerializedName("name")
	private String name;
	@SerializedName("borrow_nid")
	private String borrowNid;
	/**
	 * Kept as the raw code string; checks against the values listed here must match it exactly.
	 */
	@SerializedName("borrow_status_nid")
	private String borrowStatusNid;// loan 可投资 / repay 履行中 / full 满标
	/**
	 * Gson copies a JSON number into a String field as its text, so this holds a numeric string
	 * whether the server sends a number or a string.
	 */
	@SerializedName("borrow_account_wait")
	private String borrowAccountWait;// 可投金额
	@SerializedName("amount_account")
	private String amountAccount;
	@SerializedName("account")
	private String account;
	@SerializedName("borrow_period")
	private String borrowPeriod;
	@SerializedName("borrow_apr")
	private String borrowApr;
	@SerializedName("tender_account_min")
	private String tenderAccountMin;// 起投金额
	@SerializedName("borrow_way_name")
	private String borrowWayName;
	@SerializedName("borrow_style_name")
	private String borrowStyleName;
	/**
	 * Stored as sent; this class does not fix whether it is a fraction or a percentage.
	 */
	@SerializedName("borrow_account_scale")
	private String borrowAccountScale;// 完成比例
	@SerializedName("addtime")
	private String addtime;
	/**
	 * Tells apart the two project kinds this model covers; read through getResultType.
	 */
	@SerializedName("result_type")
	private String resultType;// acb / xsb
	@SerializedName("borrow_borrowers")
	private String borrowBorrowers;// 借款人
	@SerializedName("email")
	private String email;// 邮箱
	@SerializedName("phone")
	private String phone;// 电话
	@SerializedName("province")
	private String province;// 省份
	@SerializedName("city")
	private String city;// 市
	@SerializedName("province_name")
	private String provinceName;
	@SerializedName("city_name")
	private String cityName;

	/**
	 * Returns null when Gson throws, for example on malformed JSON or an object where an array is
	 * expected; the stack trace is printed and nothing is rethrown. Missing keys leave fields null
	 * rather than failing the parse.
	 */
	public static List<CydatixModel> parseModels(String jsonStr) {
		List<CydatixModel> models = null;
		try {
			Gson gson = new GsonBuilder().serializeNulls().create();
			Type type = new TypeToken<List<CydatixModel>>() {
			}.getType();
			models = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return models;
	}

	/**
	 * Each setter writes its field directly with no checks; null is accepted.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setBorrowType(String borrowType) {
		this.borrowType = borrowType;
	}

	public void setBorrowWay(String borrowWay) {
		this.borrowWay = borrowWay;
	}

	public void setBorrowStyle(String borrowStyle) {
		this.borrowStyle = borrowStyle;
	}

	public void setBorrowlType(String borrowlType) {
		this.borrowlType = borrowlType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBorrowNid() {
		return borrowNid;
	}

	public void setBorrowNid(String borrowNid) {
		this.borrowNid = borrowNid;
	}

	public String getBorrowStatusNid() {
		return borrowStatusNid;
	}

	public void setBorrowStatusNid(String borrowStatusNid) {
		this.borrowStatusNid = borrowStatusNid;
	}

	public String getBorrowAccountWait() {
		return borrowAccountWait;
	}

	public void setBorrowAccountWait(String borrowAccountWait) {
		this.borrowAccountWait = borrowAccountWait;
	}

	public void setAmountAccount(String amountAccount) {
		this.amountAccount = amountAccount;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getBorrowPeriod() {
		return borrowPeriod;
	}

	public void setBorrowPeriod(String borrowPeriod) {
		this.borrowPeriod = borrowPeriod;
	}

	public String getBorrowApr() {
		return borrowApr;
	}

	public void setBorrowApr(String borrowApr) {
		this.borrowApr = borrowApr;
	}

	public String getTenderAccountMin() {
		return tenderAccountMin;
	}

	public void setTenderAccountMin(String tenderAccountMin) {
		this.tenderAccountMin = tenderAccountMin;
	}

	public void setBorrowWayName(String borrowWayName) {
		this.borrowWayName = borrowWayName;
	}

	public String getBorrowStyleName() {
		return borrowStyleName;
	}

	public void setBorrowStyleName(String borrowStyleName) {
		this.borrowStyleName = borrowStyleName;
	}

	public String getBorrowAccountScale() {
		return borrowAccountScale;
	}

	public void setBorrowAccountScale(String borrowAccountScale) {
		this.borrowAccountScale = borrowAccountScale;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getResultType() {
		return resultType;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}

	public String getBorrowBorrowers() {
		return borrowBorrowers;
	}

	public void setBorrowBorrowers(String borrowBorrowers) {
		this.borrowBorrowers = borrowBorrowers;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

}
