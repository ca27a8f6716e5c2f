package com.cydatix.base;

import android.content.Context;
import android.os.Handler;

import com.eldetec.common.volley.RequestQueue;
import com.zendeza.framework.controller.BaseController;
import com.zendeza.framework.util.SimpleProgressDialog;

import java.util.HashMap;

/**
 * 所有业务层的超类，它封装了请求服务的基本方法。
 * 降低代码的耦合度。
 *
 */
public abstract class CyberwayBaseController extends BaseController {

    /**
     * Result codes for the request flags.
     */
    public static final int FAILED = -1;// 失败
    public static final int SUCCEED = 1; // 成功
    public static final int NO_LONGIN = 0;// 请先登录

    private SimpleProgressDialog pd;
    private HashMap<String, String> headParams;
    private HashMap<String, String> params;
    protected Context context;

    public CyberwayBaseController(Handler.Callback callback, Context context, RequestQueue requestQueue) {
        super(callback, requestQueue);
        this.context = context;
        params = new HashMap<String, String>();
        headParams = new HashMap<String, String>();
    }

    /**
     * 请求服务的基本方法
     *@param requestCode :The flag of the request
     * @param showProgress :Whether showing a progress dialog
     * @param progressCancelAble :Whether the showing dialog can be cancelled by users. 
     *@param values : Variable length parameter(These would be sent in http request to the server)
     */
    public void doRequest(int requestCode, boolean showProgress, boolean progressCancelAble, Object... values) {
        // Every request reuses the same two maps, so they are cleared first to keep the previous
        // call's entries out.
        if (params != null) {
            params.clear();
        }
        if (headParams != null) {
            headParams.clear();
        }
        if (showProgress) {
            showProgressDialog(progressCancelAble);
        }
        doRealRequest(requestCode, params, headParams, values);
    }

    private void showProgressDialog(boolean cancelable) {
        // The dialog is created once on first show and reused. Cancelability is reset on each call
        // because it can differ per request.
        if (pd == null) {
            pd = new SimpleProgressDialog(context);
        }
        pd.setCancelable(cancelable);
        pd.show();
    }

    public void dismissProgressDialog() {
        // Does nothing if no dialog was ever shown.
        if (pd != null) {
            pd.dismiss();
        }
    }

}
