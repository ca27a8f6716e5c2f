/*
 * Sends a POST request to a server endpoint chosen by a request code, decodes the JSON reply
 * according to that same code, and returns the outcome to the caller as an Android Message.
 * doRealRequest finds the endpoint path through the HttpTaskConstants ordinal and the HttpTaskURL
 * map, adds the "app" field, and passes everything to getData. getData builds a StringRequest
 * whose listeners read the reply's "error" object first and then parse either a "list" array or an
 * "obj" value into model types. Each reply ends in one Message: what repeats the request code,
 * arg1 holds SUCCEED, FAILED or NO_LONGIN, and obj holds the payload or a text message. Some
 * replies also write shared static state in CustomApplication: tokenid, infoModel and HXInfoModel.
 */
package com.cydatix.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cydatix.BuildConfig;
import com.cydatix.R;
import com.cydatix.base.CustomApplication;
import com.cydatix.base.CyberwayBaseController;
import com.cydatix.models.CydatixModel;
import com.cydatix.models.BannerModel;
import com.cydatix.models.HXInfoModel;
import com.cydatix.models.InvestModel;
import com.cydatix.models.InviteFriendModel;
import com.cydatix.models.MoneyRecordModel;
import com.cydatix.models.NoticerModel;
import com.cydatix.models.ProductInfoModel;
import com.cydatix.models.ProjectedModel;
import com.cydatix.models.RecommendModel;
import com.cydatix.models.RuleModel;
import com.cydatix.models.UserFundModel;
import com.cydatix.models.UserInfoModel;
import com.cydatix.models.VersionModel;
import com.cydatix.models.WealModel;
import com.cydatix.net.HttpTaskConstants;
import com.cydatix.net.HttpTaskURL;
import com.eldetec.common.volley.Request;
import com.eldetec.common.volley.RequestQueue;
import com.eldetec.common.volley.Response;
import com.eldetec.common.volley.VolleyError;
import com.eldetec.common.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no fields of its own. The request code is the only link between a call and its reply,
 * because every Message built here sets its what field to the ordinal the caller passed in.
 */
public class PicController extends CyberwayBaseController {

    /**
     * Passes the callback, context and queue straight to the base class, which holds them for
     * getMessage, sendMessage and sendRequest.
     */
    public PicController(Handler.Callback callback, Context context, RequestQueue mQueue) {
        super(callback, context, mQueue);
    }

    /**
     * Preconditions are that requestCode is a valid HttpTaskConstants ordinal, since a larger
     * value throws ArrayIndexOutOfBoundsException at the lookup, and that params is non-null,
     * since a field is put into it. headParams is forwarded to getData unchanged.
     */
    @Override
    protected void doRealRequest(final int requestCode, HashMap<String, String> params, HashMap<String, String> headParams,
                                 Object... args) {

        // The enum's ordinals are used as request codes, so reordering or inserting constants
        // changes which endpoint and which reply branch every existing code selects.
        HttpTaskConstants[] values = HttpTaskConstants.values();
        // The map is keyed by constant name. If a name has no entry, the lookup gives null and
        // string concatenation turns that into the literal text "null" in the URL.
        String url = HttpTaskURL.urlMap.get(values[requestCode].name());
        // The base address comes from the "cydatix.server" system property and falls back to the
        // built-in default. The map entry is appended as it is, with no separator added. For
        // example, an entry "a/b" combined with the default yields the default followed by "a/b".
        url = System.getProperty("cydatix.server", "https://api.lending.example/index.php/") + url;
        // The first extra argument must be present and must be a String. An empty args array or
        // another type throws here.
        String appParam = (String) args[0];
        // Writes into the caller's own map and replaces any "app" value already there. getParams
        // later returns this same map object as the POST body.
        params.put("app", appParam);
        Log.d("tbg", "url==" + url);
        // The URL is logged on every build, but the "app" value is logged only in debug builds.
        if (BuildConfig.DEBUG) Log.d("tbg", "param==" + params.get("app"));
        // Control continues in getData, which returns once the request is handed off. The result
        // arrives later through one of the listeners below.
        getData(requestCode, url, params, headParams);
    }

    /**
     * 以 POST 方式发送请求，并把返回的 JSON 解析后通过 Message 回传
     */
    private void getData(final int requestCode, String url, final HashMap<String, String> params,
                         final HashMap<String, String> headParams) {

        // With POST the fields go in the body through getParams, not in the URL.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            // Runs when an HTTP reply body arrives. Every path out of this method sends exactly
            // one Message carrying the original request code.
            @Override
            public void onResponse(String response) {
                // The full reply body is logged only in debug builds.
                if (BuildConfig.DEBUG) Log.d("tbg", "response==" + response);
                // Holds the constants indexed by ordinal so the switch below can select a branch
                // from the integer requestCode.
                HttpTaskConstants[] values = HttpTaskConstants.values();
                // Obtained before parsing. If a JSONException occurs, this Message is abandoned
                // and a separate one reports the failure.
                Message message = getMessage();
                message.what = requestCode;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);

                    // Every reply must carry an "error" object with an integer "err_code". If
                    // either is missing, a JSONException is thrown and the request ends in the
                    // parse-failure path, whatever the request code.
                    JSONObject error_obj = jsonObject.getJSONObject("error");
                    int err_code = error_obj.getInt("err_code");
                    // An expired session clears the shared token before the Message is sent, so
                    // later requests built by the app find it empty. The server's err_msg becomes
                    // the payload.
                    if (err_code == -1) {//令牌失效
                        CustomApplication.tokenid = "";
                        message.arg1 = NO_LONGIN;
                        message.obj = error_obj.getString("err_msg");
                    } else if (err_code == 0 || err_code == 1) {
                        switch (values[requestCode]) {
                            // List replies follow one pattern: the top-level "list" array is
                            // converted back to text and handed to the model's parseModels. A
                            // reply without "list" throws and becomes a parse failure.
                            case GET_BANNER:
                                message.arg1 = SUCCEED;
                                String bannerArray = jsonObject.getJSONArray("list").toString();
                                List<BannerModel> bannerModels = BannerModel.parseModels(bannerArray);
                                message.obj = bannerModels;
                                break;
                            case GET_NOTICE:
                                message.arg1 = SUCCEED;
                                String noticeList = jsonObject.getJSONArray("list").toString();
                                List<NoticerModel> noticerModels = NoticerModel.parseModels(noticeList);
                                message.obj = noticerModels;
                                break;
                            case GET_INVEST_LIST:
                                message.arg1 = SUCCEED;
                                String investList = jsonObject.getJSONArray("list").toString();
                                List<InvestModel> investModels = InvestModel.parseModels(investList);
                                message.obj = investModels;
                                break;
                            case GET_WEAL_LIST:
                                message.arg1 = SUCCEED;
                                String wealList = jsonObject.getJSONArray("list").toString();
                                List<WealModel> wealModels = WealModel.parseModels(wealList);
                                message.obj = wealModels;
                                break;
                            // The token from obj.tokenid is stored in the shared field before the
                            // Message is sent, so the handler already sees the new session. The
                            // payload is the server text, not the token.
                            case DO_LOGIN:
                                message.arg1 = SUCCEED;
                                String tokenid = jsonObject.getJSONObject("obj").getString("tokenid");
                                CustomApplication.tokenid = tokenid;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            // The payload is the raw "pic" string from obj, with no decoding here.
                            case GET_VERIFY_CODE:
                                message.arg1 = SUCCEED;
                                String pic = jsonObject.getJSONObject("obj").getString("pic");
                                message.obj = pic;
                                break;
                            // Stores a new token exactly as login does, so a successful
                            // registration also leaves the app signed in.
                            case DO_REGISTER:
                                message.arg1 = SUCCEED;
                                String token = jsonObject.getJSONObject("obj").getString("tokenid");
                                CustomApplication.tokenid = token;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            // Action replies like this one carry no data, so the server's err_msg
                            // is passed through as the payload.
                            case DO_LOAN:
                                message.arg1 = SUCCEED;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            case DO_STOCK_REGISTER:
                                message.arg1 = SUCCEED;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            // Here "obj" is an array, and only its first element is parsed. An
                            // empty array makes getJSONObject(0) throw, so "obj":[] ends as FAILED
                            // with the parse message instead of an empty result.
                            case GET_STOCK_NOTICE_DETAIL:
                                message.arg1 = SUCCEED;
                                RuleModel stockdetailmodel = RuleModel.parseModel(jsonObject.getJSONArray("obj")
                                        .getJSONObject(0).toString());
                                message.obj = stockdetailmodel;
                                break;
                            case GET_LOAN_FLOW:
                                message.arg1 = SUCCEED;
                                RuleModel ruleFlow = RuleModel.parseModel(jsonObject.getJSONArray("obj")
                                        .getJSONObject(0).toString());
                                message.obj = ruleFlow;
                                break;
                            // The parsed profile is cached in CustomApplication.infoModel before
                            // delivery, so other screens can read it without asking again.
                            case GET_USER_INFO:
                                message.arg1 = SUCCEED;
                                UserInfoModel infoModel = UserInfoModel.parseModel(jsonObject.getJSONObject("obj").toString());
                                CustomApplication.infoModel = infoModel;
                                message.obj = infoModel;
                                break;
                            case DO_CHANGE_USER_INFO:
                                message.arg1 = SUCCEED;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            // Unlike the rule lookups, this reply expects "obj" to be a single
                            // JSON object rather than an array.
                            case GET_USER_FUND:
                                message.arg1 = SUCCEED;
                                UserFundModel userFundModel = UserFundModel.parseModel(jsonObject.getJSONObject("obj").toString
                                        ());
                                message.obj = userFundModel;
                                break;
                            case GET_RULE_FOR_FINANCIAL:
                                message.arg1 = SUCCEED;
                                RuleModel ruleModel = RuleModel.parseModel(jsonObject.getJSONArray("obj")
                                        .getJSONObject(0).toString());
                                message.obj = ruleModel;
                                break;
                            case DO_REGISTER_FINANCIAL:
                                message.arg1 = SUCCEED;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            // Unlike GET_LOAN_FLOW, this branch checks the array length. With
                            // "obj":[] it reports SUCCEED and a null payload, so the handler must
                            // accept a null RuleModel.
                            case GET_RULE_FOR_FINANCING:
                                message.arg1 = SUCCEED;
                                JSONArray jsonArray = jsonObject.getJSONArray("obj");
                                RuleModel ruleModel1 = null;
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    ruleModel1 = RuleModel.parseModel(jsonArray.getJSONObject(0).toString());
                                }
                                message.obj = ruleModel1;
                                break;
                            case DO_REGISTER_FINANCING:
                                message.arg1 = SUCCEED;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            // Uses the same guarded first-element pattern as
                            // GET_RULE_FOR_FINANCING: an empty array yields SUCCEED with a null
                            // payload.
                            case GET_RULE_FOR_MORT:
                                message.arg1 = SUCCEED;
                                JSONArray jsonArray2 = jsonObject.getJSONArray("obj");
                                RuleModel ruleModel2 = null;
                                if (jsonArray2 != null && jsonArray2.length() > 0) {
                                    ruleModel2 = RuleModel.parseModel(jsonArray2.getJSONObject(0).toString());
                                }
                                message.obj = ruleModel2;
                                break;
                            case DO_REGISTER_MORT:
                                message.arg1 = SUCCEED;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            case GET_MONEY_RECORD:
                                message.arg1 = SUCCEED;
                                String moneyRecordList = jsonObject.getJSONArray("list").toString();
                                List<MoneyRecordModel> moneyRecordModels = MoneyRecordModel.parseModels(moneyRecordList);
                                message.obj = moneyRecordModels;
                                break;
                            case GET_PROJECTED:
                                message.arg1 = SUCCEED;
                                String projectedList = jsonObject.getJSONArray("list").toString();
                                List<ProjectedModel> projectedModels = ProjectedModel.parseModels(projectedList);
                                message.obj = projectedModels;
                                break;
                            // For an empty "obj" array this gives SUCCEED with a null
                            // ProjectedModel, while GET_PROJECTED parses a "list" array into a
                            // full list.
                            case GET_PROJECTED_DETAIL:
                                message.arg1 = SUCCEED;
                                JSONArray projectedArray = jsonObject.getJSONArray("obj");
                                ProjectedModel projectedModel = null;
                                if (projectedArray != null && projectedArray.length() > 0) {
                                    projectedModel = ProjectedModel.parseModel(projectedArray.getJSONObject(0).toString());
                                }
                                message.obj = projectedModel;
                                break;
                            // The product reply is a single object, so a missing or non-object
                            // "obj" throws and becomes a parse failure.
                            case GET_PROJECTED_PRODUCT_INFO:
                                message.arg1 = SUCCEED;
                                ProductInfoModel model = ProductInfoModel.parseModel(jsonObject.getJSONObject("obj").toString());
                                message.obj = model;
                                break;
                            case GET_CYDATIX_LIST:
                                message.arg1 = SUCCEED;
                                String cydatixList = jsonObject.getJSONArray("list").toString();
                                List<CydatixModel> cydatixModels = CydatixModel.parseModels(cydatixList);
                                message.obj = cydatixModels;
                                break;
                            case DO_CYDATIX_INVEST:
                                message.arg1 = SUCCEED;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            case DO_XISHI_INVEST:
                                message.arg1 = SUCCEED;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            case DO_WEAL_INVEST:
                                message.arg1 = SUCCEED;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            case DO_FEED_BAKC:
                                message.arg1 = SUCCEED;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            // The version details are parsed from a single "obj" object and
                            // delivered without being cached.
                            case CHECK_VERSION:
                                message.arg1 = SUCCEED;
                                VersionModel versionModel = VersionModel.parseModel(jsonObject.getJSONObject("obj").toString());
                                message.obj = versionModel;
                                break;
                            case INVITE_FRIEND:
                                message.arg1 = SUCCEED;
                                String inviteList = jsonObject.getJSONArray("list").toString();
                                List<InviteFriendModel> inviteFriendModels = InviteFriendModel.parseModels(inviteList);
                                message.obj = inviteFriendModels;
                                break;
                            // Reads the number from obj.phone and delivers it as a plain String.
                            case GET_PHONE:
                                message.arg1 = SUCCEED;
                                String mobile = jsonObject.getJSONObject("obj").getString("phone");
                                message.obj = mobile;
                                break;
                            case GET_PHONE_VERIFY_CODE:
                                message.arg1 = SUCCEED;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            case VERIFY_PHONE_CODE:
                                message.arg1 = SUCCEED;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            case SET_NEW_PSW:
                                message.arg1 = SUCCEED;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            //获取公告
                            case CONFIG_NOTICE:
                                message.arg1 = SUCCEED;
                                String noticerModelList = jsonObject.getJSONArray("obj").toString();
                                List<NoticerModel> modelNoticerModels = NoticerModel.parseModels(noticerModelList);
                                message.obj = modelNoticerModels;
                                break;
                            case GET_RECOMMED_LIST:
                                message.arg1 = SUCCEED;
                                String recommendList = jsonObject.getJSONArray("list").toString();
                                List<RecommendModel> recommendModels = RecommendModel.parseModels(recommendList);
                                message.obj = recommendModels;
                                break;
                            // The whole "obj" array is parsed into a list of RuleModel, not just
                            // the first element as in the rule lookups above.
                            case GET_STOCK_NEWBIE_GUIDE://新手引导
                                message.arg1 = SUCCEED;
                                String newbieGuide = jsonObject.getJSONArray("obj").toString();
                                List<RuleModel> newbieGuideModels = RuleModel.parseModels(newbieGuide);
                                message.obj = newbieGuideModels;
                                break;

                            case GET_NEWBIE_GUIDE://新手引导
                                message.arg1 = SUCCEED;
                                String financeNewbieGuide = jsonObject.getJSONArray("obj").toString();
                                List<RuleModel> financeNewbieGuideModels = RuleModel.parseModels(financeNewbieGuide);
                                message.obj = financeNewbieGuideModels;
                                break;
                            // Parses every element but delivers only the first. When the result is
                            // null or empty, obj keeps its value from getMessage while arg1 still
                            // reports SUCCEED.
                            case GET_GRADE_INTRODUCE:
                                List<RuleModel> models = RuleModel.parseModels(jsonObject.getJSONArray("obj").toString());
                                if (models != null && models.size() > 0) {
                                    message.obj = models.get(0);
                                }
                                message.arg1 = SUCCEED;
                                break;
                            case DO_RECHANGE_BACK:
                                message.arg1 = SUCCEED;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            case DO_WITHDRAW_BACK:
                                message.arg1 = SUCCEED;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            case DO_CREATEHX_BACK:
                                message.arg1 = SUCCEED;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            case DO_BIDDING_BACK:
                                message.arg1 = SUCCEED;
                                message.obj = error_obj.getString("err_msg");
                                break;
                            // The payload is also written to CustomApplication.HXInfoModel. That
                            // happens before the single send below, so the handler sees the cached
                            // value.
                            case GET_HXDATA:
                                message.arg1 = SUCCEED;
                                HXInfoModel hxInfoModel = HXInfoModel.parseModel(jsonObject.getJSONObject("obj").toString());
                                message.obj = hxInfoModel;
                                CustomApplication.HXInfoModel = hxInfoModel;
                                break;

                        }
                    } else {
                        message.arg1 = FAILED;
                        message.obj = error_obj.getString("err_msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message messageError = getMessage();
                    messageError.what = requestCode;
                    messageError.obj = "json data parse exception";
                    messageError.arg1 = FAILED;
                    sendMessage(messageError);
                    return;
                }
                // This is the single send point for the token-expiry, success and server-failure
                // paths.
                sendMessage(message);
            }
        }, new Response.ErrorListener() {
            // Runs when no usable reply arrives, for example on a timeout or connection failure.
            // There is no server text in that case, so a localized string from resources becomes
            // the payload.
            @Override
            public void onErrorResponse(VolleyError error) {

                // Built from scratch because no reply was parsed. The request code is still copied
                // so the handler can tell which call failed.
                Message message = getMessage();
                message.what = requestCode;
                message.obj = context.getString(R.string.net_error);
                message.arg1 = FAILED;
                sendMessage(message);
                // The stack trace is printed after the Message is sent, so the logging does not
                // affect delivery.
                error.printStackTrace();
            }
        }) {
            // Volley calls this to build the POST body when the request is added, so a later
            // doRequest on the same controller does not change what this request sends.
            @Override
            protected Map<String, String> getParams() {
                // Returns the same map that doRealRequest filled, including the "app" field, and
                // does not copy it.
                return params;
            }
        };
        // Passes the finished request to the inherited sendRequest. The Message for this call
        // comes later from one of the two listeners above.
        sendRequest(request);
    }
}
