/*
 * Binds nine string fields to one JSON object's keys: four keys end in ajax_url and five carry fee
 * settings for the recharge, borrow and cash groups. parseModel hands the text to Gson to fill the
 * fields. The getters and setters only read and replace them, so nothing is checked or converted
 * after parsing.
 */
package com.cydatix.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class HXInfoModel implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize, with
	 * an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Gson matches the key in the annotation, not the Java field name. Fields can be renamed
	 * freely, but the key strings must match the incoming JSON. A key missing from the JSON leaves
	 * its field null.
	 */
	@SerializedName("create_account_ajax_url")
	private String createS2SUrl;
	@SerializedName("recharge_ajax_url")
	private String reChargeS2SUrl;
	@SerializedName("recharge_pMerFee")
	private String rechargeMerFee;

	@SerializedName("recharge_pIpsFeeType")
	private String rechargeFeeType;
	@SerializedName("tender_ajax_url")
	private String biddingpS2SUrl;

	/**
	 * The key starts with borrow_, while the field and its accessors say bidding. Only the
	 * annotation string decides the binding.
	 */
	@SerializedName("borrow_pLendFee")
	private String biddingFee;
	@SerializedName("cash_pIpsFeeType")
	private String withDrawFeeType;
	@SerializedName("cash_pMerFee")
	private String withDrawMerFee;
	@SerializedName("cash_ajax_url")
	private String withDrawS2SUrl;

	/**
	 * Returns null when jsonStr is null or empty. It also returns null when Gson throws, for
	 * example on malformed text or an object where a string is expected, because the exception is
	 * only printed, so callers must null-check. serializeNulls affects only writing JSON and plays
	 * no part in this read.
	 */
	public static HXInfoModel parseModel(String jsonStr) {
		HXInfoModel model = null;
		try {
			Gson gson = new GsonBuilder().serializeNulls().create();
			// The anonymous TypeToken subclass captures the target type. For this non-generic
			// class it is equivalent to passing HXInfoModel.class.
			Type type = new TypeToken<HXInfoModel>() {
			}.getType();
			model = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	public String getBiddingFee() {
		return biddingFee;
	}

	public void setBiddingFee(String biddingFee) {
		this.biddingFee = biddingFee;
	}

	public String getWithDrawS2SUrl() {
		return withDrawS2SUrl;
	}

	public void setWithDrawS2SUrl(String withDrawS2SUrl) {
		this.withDrawS2SUrl = withDrawS2SUrl;
	}

	public String getWithDrawFeeType() {
		return withDrawFeeType;
	}

	public void setWithDrawFeeType(String withDrawFeeType) {
		this.withDrawFeeType = withDrawFeeType;
	}

	public String getWithDrawMerFee() {
		return withDrawMerFee;
	}

	public void setWithDrawMerFee(String withDrawMerFee) {
		this.withDrawMerFee = withDrawMerFee;
	}

	public String getCreateS2SUrl() {
		return createS2SUrl;
	}

	public void setCreateS2SUrl(String createS2SUrl) {
		this.createS2SUrl = createS2SUrl;
	}

	public String getReChargeS2SUrl() {
		return reChargeS2SUrl;
	}

	public void setReChargeS2SUrl(String reChargeS2SUrl) {
		this.reChargeS2SUrl = reChargeS2SUrl;
	}

	public String getRechargeFeeType() {
		return rechargeFeeType;
	}

	public void setRechargeFeeType(String rechargeFeeType) {
		this.rechargeFeeType = rechargeFeeType;
	}

	public String getRechargeMerFee() {
		return rechargeMerFee;
	}

	public void setRechargeMerFee(String rechargeMerFee) {
		this.rechargeMerFee = rechargeMerFee;
	}

	public String getBiddingpS2SUrl() {
		return biddingpS2SUrl;
	}

	public void setBiddingpS2SUrl(String biddingpS2SUrl) {
		this.biddingpS2SUrl = biddingpS2SUrl;
	}

}
