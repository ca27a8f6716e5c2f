package com.cydatix.net;

/**
 * HttpTaskURL keys its map by each constant's name(). Every constant therefore needs a matching
 * put there, or the lookup returns null. A rename stays consistent only where the constant itself
 * is referenced, not a hard-coded string of its name.
 */
public enum HttpTaskConstants {
	
   // to get banner
   GET_BANNER,
   // to get notice
   GET_NOTICE,  
   // to get cydatix product
   GET_INVEST_LIST,
   // to get xishi product
   GET_WEAL_LIST,
   // do login
   DO_LOGIN,
   // get verify code for login
   GET_VERIFY_CODE,
   // do register
   DO_REGISTER,
   
   // do loan
   DO_LOAN,
   
   // do stock register
   DO_STOCK_REGISTER,
   
   // to get stock notice detail
   GET_STOCK_NOTICE_DETAIL,
   // to get loan flow
   GET_LOAN_FLOW,
   
   // to get user info
   GET_USER_INFO,
   
   // do change user info
   DO_CHANGE_USER_INFO,
   
   // to get user fund
   GET_USER_FUND,
   
   // to get rules for financial
   GET_RULE_FOR_FINANCIAL,
   // to do register financial
   DO_REGISTER_FINANCIAL,
   
   // to get rules for financing
   GET_RULE_FOR_FINANCING,
   // to do register financing
   DO_REGISTER_FINANCING,
   
   // to get rules for mort
   GET_RULE_FOR_MORT,
   // to do register mort
   DO_REGISTER_MORT,
   
   // to get money record
   GET_MONEY_RECORD,
   
   // to get projected list
   GET_PROJECTED,
   
   // to get projected detail
   GET_PROJECTED_DETAIL,
   
   // to get projected product info
   GET_PROJECTED_PRODUCT_INFO,
   
   // to get cydatix list info
   GET_CYDATIX_LIST,
   
   // to invest cydatix
   DO_CYDATIX_INVEST,
   
   // to invest xishi
   DO_XISHI_INVEST,
   
   // to invest weal
   DO_WEAL_INVEST,
   
   // to get weal detail
   GET_WEAL_DETAILS,
   
   // to do feed back
   DO_FEED_BAKC,
   
   // to do check version
   CHECK_VERSION,
   
   // to invite friend
   INVITE_FRIEND,
   
   // to get phone number
   GET_PHONE,
   
   // to get verify code for modify phone number
   GET_PHONE_VERIFY_CODE,
   
   // to verify code for modify phone number
   VERIFY_PHONE_CODE,
   
   // to set new password
   SET_NEW_PSW,
   
   // to config notice
   CONFIG_NOTICE,
   
   // to get recommended list
   GET_RECOMMED_LIST,

   // to get stock and newbie guide
   GET_STOCK_NEWBIE_GUIDE,
   
   // to get newbie guide
   GET_NEWBIE_GUIDE,

   // to get grade introduce
   GET_GRADE_INTRODUCE,

   //to do rechange back
   DO_RECHANGE_BACK,

   //to do withdraw back
   DO_WITHDRAW_BACK,

   //to do createhx back
   DO_CREATEHX_BACK,

   //to do bidding back
   DO_BIDDING_BACK,

   // to get hxdata
   GET_HXDATA
   
   
}
