/*
 * Base for controllers that put requests on a shared queue and pass results as messages to a
 * callback through a handler.
 */
package com.zendeza.framework.controller;

import android.os.Handler;
import android.os.Message;

import com.eldetec.common.volley.Request;
import com.eldetec.common.volley.RequestQueue;

import java.util.HashMap;

public abstract class BaseController {
    private Handler handler;

    private RequestQueue requestQueue;

    public BaseController(Handler.Callback callback, RequestQueue requestQueue) {
        // The handler binds to the current thread's looper, so the callback runs on the
        // constructing thread, which must already have a looper.
        handler = new Handler(callback);
        this.requestQueue = requestQueue;
    }

    protected Message getMessage() {
        return handler.obtainMessage();
    }

    protected void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    protected void sendRequest(Request<?> request) {
        requestQueue.add(request);
    }

    protected abstract void doRealRequest(int apiCode, HashMap<String, String> params, HashMap<String, String> headParams,
                                          Object... args);
}
