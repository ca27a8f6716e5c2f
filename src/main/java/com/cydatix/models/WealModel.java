/*
 * Describes one product entry and turns a JSON array into a list of such entries. parseModels
 * hands the whole string to Gson, which fills each private field by reflection from the key in its
 * SerializedName annotation, so no setter runs while parsing. The getters and setters give plain
 * read and write access afterwards; none of them validates or converts a value. A fixed
 * serialVersionUID keeps Java serialization of instances stable while the field set is unchanged.
 */
package com.cydatix.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class WealModel  implements Serializable{
	/**
	 * Fixed stream identifier for Java serialization; changing it makes previously serialized
	 * instances unreadable by this class.
	 */
	private static final long serialVersionUID = 1L;
	
	@SerializedName("id")
	private String id;
	@SerializedName("name")
	private String name;
	/**
	 * Float wrappers, unlike the int fields, stay null when the key is missing or JSON null, so
	 * unboxing them without a check can throw.
	 */
	@SerializedName("amount_account")
	private Float amount_account;
	@SerializedName("company")
	private String company;

	@SerializedName("account")
	private Float  account;

	/**
	 * Primitive int fields keep 0 when the key is absent, so a parsed 0 cannot be told apart from
	 * a missing value.
	 */
	@SerializedName("borrow_type")
	private int borrow_type;
	
	@SerializedName("borrow_way")
	private int borrow_way;

	@SerializedName("borrow_nid")
	private String borrow_nid;

	/**
	 * Distinct from addtime further down: each field reads only its own key, so a payload carrying
	 * one of them leaves the other null.
	 */
	@SerializedName("add_time")
	private String add_time;

	@SerializedName("borrow_style")
	private String borrow_style;

	@SerializedName("borrow_period")
	private int borrow_period;

	@SerializedName("borrow_apr")
	private Float borrow_apr;
	
	@SerializedName("borrow_area")
	private String borrow_area;
	
	@SerializedName("pro_id")
	private int pro_id;

	@SerializedName("comp_id")
	private int comp_id;

	@SerializedName("borrow_apr_sub")
	private Float borrow_apr_sub;

	@SerializedName("pro_sn")
	private String pro_sn;

	@SerializedName("logo")
	private String logo;
	
	@SerializedName("comp_sn")
	private String comp_sn;

	@SerializedName("comp_logo")
	private String comp_logo;
	
	@SerializedName("borrow_style_name")
	private String borrow_style_name;

	@SerializedName("borrow_way_name")
	private String borrow_way_name;

	@SerializedName("area_name")
	private String area_name;
	
	@SerializedName("money_left")
	private Float money_left;

	
	@SerializedName("addtime")
	private String addtime;
	
	@SerializedName("result_type")
	private String result_type;
	
	@SerializedName("borrow_id")
	private int borrow_id;

	/**
	 * Expects an array at top level, e.g. [{"id":"7","borrow_period":3}] gives a one-item list
	 * with id "7", borrow_period 3, pro_id 0 and borrow_apr null. A top-level object, or a type
	 * mismatch such as "pro_id":"abc", throws inside Gson, is printed, and yields null rather than
	 * an empty list.
	 */
	public static List<WealModel> parseModels(String jsonStr) {
		List<WealModel> list = null;
		try {
			// serializeNulls only changes how Gson writes JSON, so it has no effect on this read
			// path.
			Gson gson = new GsonBuilder().serializeNulls().create();
			Type type = new TypeToken<List<WealModel>>(){}.getType();
			list = gson.fromJson(jsonStr,type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Float getAmount_account() {
		return amount_account;
	}

	public void setAmount_account(Float amount_account) {
		this.amount_account = amount_account;
	}

	public Float getAccount() {
		return account;
	}

	public void setAccount(Float account) {
		this.account = account;
	}

	public int getBorrow_type() {
		return borrow_type;
	}

	public void setBorrow_type(int borrow_type) {
		this.borrow_type = borrow_type;
	}

	public int getBorrow_way() {
		return borrow_way;
	}

	public void setBorrow_way(int borrow_way) {
		this.borrow_way = borrow_way;
	}

	public String getBorrow_nid() {
		return borrow_nid;
	}

	public void setBorrow_nid(String borrow_nid) {
		this.borrow_nid = borrow_nid;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getBorrow_style() {
		return borrow_style;
	}

	public void setBorrow_style(String borrow_style) {
		this.borrow_style = borrow_style;
	}

	public int getBorrow_period() {
		return borrow_period;
	}

	public void setBorrow_period(int borrow_period) {
		this.borrow_period = borrow_period;
	}

	public Float getBorrow_apr() {
		return borrow_apr;
	}

	public void setBorrow_apr(Float borrow_apr) {
		this.borrow_apr = borrow_apr;
	}

	public String getBorrow_area() {
		return borrow_area;
	}

	public void setBorrow_area(String borrow_area) {
		this.borrow_area = borrow_area;
	}

	public int getPro_id() {
		return pro_id;
	}

	public void setPro_id(int pro_id) {
		this.pro_id = pro_id;
	}

	public int getComp_id() {
		return comp_id;
	}

	public void setComp_id(int comp_id) {
		this.comp_id = comp_id;
	}

	public Float getBorrow_apr_sub() {
		return borrow_apr_sub;
	}

	public void setBorrow_apr_sub(Float borrow_apr_sub) {
		this.borrow_apr_sub = borrow_apr_sub;
	}

	public String getPro_sn() {
		return pro_sn;
	}

	public void setPro_sn(String pro_sn) {
		this.pro_sn = pro_sn;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getComp_sn() {
		return comp_sn;
	}

	public void setComp_sn(String comp_sn) {
		this.comp_sn = comp_sn;
	}

	public String getComp_logo() {
		return comp_logo;
	}

	public void setComp_logo(String comp_logo) {
		this.comp_logo = comp_logo;
	}

	public String getBorrow_style_name() {
		return borrow_style_name;
	}

	public void setBorrow_style_name(String borrow_style_name) {
		this.borrow_style_name = borrow_style_name;
	}

	public String getBorrow_way_name() {
		return borrow_way_name;
	}

	public void setBorrow_way_name(String borrow_way_name) {
		this.borrow_way_name = borrow_way_name;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	/**
	 * Returns the boxed value as parsed, possibly null; arithmetic on it needs a null check first.
	 */
	public Float getMoney_left() {
		return money_left;
	}

	public void setMoney_left(Float money_left) {
		this.money_left = money_left;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getResult_type() {
		return result_type;
	}

	public void setResult_type(String result_type) {
		this.result_type = result_type;
	}

	public int getBorrow_id() {
		return borrow_id;
	}

	public void setBorrow_id(int borrow_id) {
		this.borrow_id = borrow_id;
	}

	/**
	 * Static accessor for the serialization identifier; it reads the constant and needs no
	 * instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
	
	
}
