/*
 * Holds four strings bound to the balance and tender_* keys of one JSON object. parseModel fills
 * them through Gson, and afterwards they are only read or replaced through accessors, with no
 * conversion.
 */
package com.cydatix.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * @description 用户资金
 */
public class UserFundModel implements Serializable {

	/**
	 * Changing this value breaks deserialization of previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 账户余额
	 */
	@SerializedName("balance")
	private String accountBalance;

	/**
	 * 待收利息
	 */
	@SerializedName("tender_recover_wait")
	private String collectedInterest;

	/**
	 * 已获利息
	 */
	@SerializedName("tender_interest_yes")
	private String accruedIncome;
	/**
	 * 投资金额
	 */
	@SerializedName("tender_capital_wait")
	private String investmentAmount;

	/**
	 * Returns null for null or empty text, or when Gson throws, since the exception is only
	 * printed. A JSON number such as 100.5 is stored as the string "100.5".
	 */
	public static UserFundModel parseModel(String jsonStr) {
		UserFundModel model = null;
		try {
			Gson gson = new GsonBuilder().serializeNulls().create();
			Type type = new TypeToken<UserFundModel>() {
			}.getType();
			model = gson.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return model;
	}

	public String getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}

	/**
	 * Returns the value bound to tender_recover_wait; field and key names differ, and only the key
	 * decides the binding.
	 */
	public String getCollectedInterest() {
		return collectedInterest;
	}

	public void setCollectedInterest(String collectedInterest) {
		this.collectedInterest = collectedInterest;
	}

	public String getAccruedIncome() {
		return accruedIncome;
	}

	public void setAccruedIncome(String accruedIncome) {
		this.accruedIncome = accruedIncome;
	}

	public String getInvestmentAmount() {
		return investmentAmount;
	}

	public void setInvestmentAmount(String investmentAmount) {
		this.investmentAmount = investmentAmount;
	}

}
