/*
 * Flattens one JSON object into thirty-nine string fields, each bound by its @SerializedName key.
 * parseModel reads a single object through Gson and parseModels reads an array of them. The keys
 * fall into several groups (borrow_*, comp_*, pro_*, contact and location keys). A key a response
 * omits stays null, so one instance may have only part of its fields filled. Beyond the two
 * parsers there are only getters and setters; nothing converts, checks or links the fields.
 */
package com.cydatix.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class RecommendModel implements Serializable{

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * id, borrow_id, borrow_nid, pro_id and comp_id each bind to their own key. None is derived
	 * from another, so a response may fill some and leave others null.
	 */
	@SerializedName("id")
	private String id;
	@SerializedName("name")
	private String name;
	@SerializedName("account")
	private String account;
	@SerializedName("borrow_type")
	private String borrowType;
	/**
	 * The key borrow_l_type maps to borrowlType, with a lowercase l, and is distinct from
	 * borrow_type above. The accessors keep the same spelling.
	 */
	@SerializedName("borrow_l_type")
	private String borrowlType;
	@SerializedName("borrow_account_scale")
	private String borrowAccountScale;
	@SerializedName("tender_account_min")
	private String tenderAccountMin;
	@SerializedName("borrow_account_wait")
	private String borrowAccountWait;
	@SerializedName("borrow_status_nid")
	private String borrowStatusNid;
	@SerializedName("borrow_nid")
	private String borrowNid;
	/**
	 * The field keeps the lowercase key spelling, so its accessors are getAddtime and setAddtime.
	 * ProjectedModel binds the same key to a field named addTime.
	 */
	@SerializedName("addtime")
	private String addtime;
	@SerializedName("borrow_period")
	private String borrowPeriod;
	/**
	 * borrow_apr and borrow_apr_sub are independent strings; no code here combines or compares
	 * them.
	 */
	@SerializedName("borrow_apr")
	private String borrowApr;
	/**
	 * borrow_area, area_name, province, province_name, city and city_name are six separate keys.
	 * Filling one does not fill its partner, and Gson leaves each null if its key is missing.
	 */
	@SerializedName("borrow_area")
	private String borrowArea;
	@SerializedName("pro_id")
	private String proId;
	@SerializedName("borrow_id")
	private String borrowId;
	@SerializedName("comp_id")
	private String compId;
	@SerializedName("borrow_apr_sub")
	private String borrowAprSub;
	@SerializedName("logo")
	private String logo;// 项目logo
	@SerializedName("comp_sn")
	private String compSn;
	@SerializedName("comp_logo")
	private String compLogo;
	@SerializedName("borrow_way_name")
	private String borrowWayName;
	@SerializedName("borrow_style_name")
	private String borrowStyleName;
	@SerializedName("area_name")
	private String areaName;
	/**
	 * Stored as received; a JSON number such as 5000 arrives as the text "5000", and the caller
	 * must parse it to compute anything.
	 */
	@SerializedName("money_left")
	private String moneyLeft;
	@SerializedName("pro_sn")
	private String proSn;
	@SerializedName("company")
	private String company;
	@SerializedName("amount_account")
	private String amountAccount;
	@SerializedName("borrow_way")
	private String borrowWay;
	@SerializedName("borrow_style")
	private String borrowStyle;
	/**
	 * Gson binds this field by its annotation. The local variable named type inside the parse
	 * methods is unrelated, because those methods are static.
	 */
	@SerializedName("type")
	private String type;
	@SerializedName("result_type")
	private String resultType;
	@SerializedName("borrow_borrowers")
	private String borrowBorrowers;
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
	 * Expects a JSON array: "[]" yields an empty list. An object, malformed text, or null or empty
	 * input yields null, because exceptions are only printed. A nested object where a string field
	 * is expected also fails the whole list, not just one element.
	 */
	public static List<RecommendModel> parseModels(String jsonStr) {
		List<RecommendModel> models = null;
		try {
			Gson gson = new GsonBuilder().serializeNulls().create();
			// The anonymous subclass keeps List<RecommendModel> at runtime. With a raw List, Gson
			// would produce maps rather than RecommendModel objects.
			Type type = new TypeToken<List<RecommendModel>>() {
			}.getType();
			models = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return models;
	}
	
	/**
	 * Expects a single JSON object; given an array or malformed text, Gson throws and null is
	 * returned. Null or empty input also yields null, so callers must null-check.
	 */
	public static RecommendModel parseModel(String jsonStr) {
		RecommendModel model = null;
		try {
			// A new Gson is built per call, so the parsers keep no shared state. serializeNulls
			// affects only JSON output, not this read.
			Gson gson = new GsonBuilder().serializeNulls().create();
			Type type = new TypeToken<RecommendModel>() {
			}.getType();
			model = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getBorrowType() {
		return borrowType;
	}

	public void setBorrowType(String borrowType) {
		this.borrowType = borrowType;
	}

	/**
	 * The accessor pair for borrow_l_type keeps the lowercase l of the field.
	 */
	public String getBorrowlType() {
		return borrowlType;
	}

	public void setBorrowlType(String borrowlType) {
		this.borrowlType = borrowlType;
	}

	public String getBorrowAccountScale() {
		return borrowAccountScale;
	}

	public void setBorrowAccountScale(String borrowAccountScale) {
		this.borrowAccountScale = borrowAccountScale;
	}

	public String getTenderAccountMin() {
		return tenderAccountMin;
	}

	public void setTenderAccountMin(String tenderAccountMin) {
		this.tenderAccountMin = tenderAccountMin;
	}

	public String getBorrowAccountWait() {
		return borrowAccountWait;
	}

	public void setBorrowAccountWait(String borrowAccountWait) {
		this.borrowAccountWait = borrowAccountWait;
	}

	public String getBorrowStatusNid() {
		return borrowStatusNid;
	}

	public void setBorrowStatusNid(String borrowStatusNid) {
		this.borrowStatusNid = borrowStatusNid;
	}

	public String getBorrowNid() {
		return borrowNid;
	}

	public void setBorrowNid(String borrowNid) {
		this.borrowNid = borrowNid;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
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

	public String getBorrowArea() {
		return borrowArea;
	}

	public void setBorrowArea(String borrowArea) {
		this.borrowArea = borrowArea;
	}

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getBorrowId() {
		return borrowId;
	}

	public void setBorrowId(String borrowId) {
		this.borrowId = borrowId;
	}

	public String getCompId() {
		return compId;
	}

	public void setCompId(String compId) {
		this.compId = compId;
	}

	public String getBorrowAprSub() {
		return borrowAprSub;
	}

	public void setBorrowAprSub(String borrowAprSub) {
		this.borrowAprSub = borrowAprSub;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCompSn() {
		return compSn;
	}

	public void setCompSn(String compSn) {
		this.compSn = compSn;
	}

	public String getCompLogo() {
		return compLogo;
	}

	public void setCompLogo(String compLogo) {
		this.compLogo = compLogo;
	}

	public String getBorrowWayName() {
		return borrowWayName;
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

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getMoneyLeft() {
		return moneyLeft;
	}

	public void setMoneyLeft(String moneyLeft) {
		this.moneyLeft = moneyLeft;
	}

	public String getProSn() {
		return proSn;
	}

	public void setProSn(String proSn) {
		this.proSn = proSn;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAmountAccount() {
		return amountAccount;
	}

	public void setAmountAccount(String amountAccount) {
		this.amountAccount = amountAccount;
	}

	public String getBorrowWay() {
		return borrowWay;
	}

	public void setBorrowWay(String borrowWay) {
		this.borrowWay = borrowWay;
	}

	public String getBorrowStyle() {
		return borrowStyle;
	}

	public void setBorrowStyle(String borrowStyle) {
		this.borrowStyle = borrowStyle;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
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
