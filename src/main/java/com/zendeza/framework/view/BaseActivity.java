/*
 * Keeps one request queue for the whole process, created and started on first request and held in
 * a static field. BaseFragment reaches the same queue through the package-private accessor.
 */
package com.zendeza.framework.view;

import android.support.v4.app.FragmentActivity;

import com.eldetec.common.volley.MainThreadDelivery;
import com.eldetec.common.volley.RequestQueue;
import com.eldetec.common.volley.toolbox.BasicNetwork;
import com.eldetec.common.volley.toolbox.HurlStack;

/**
 * 所有 Activity 的超类，提供全应用共用的请求队列
 */
public class BaseActivity extends FragmentActivity {

    private static RequestQueue sRequestQueue;

    /**
     * 第一次使用时创建并启动；不随 Activity 结束而停止，finish() 前后发出的请求照常回调
     */
    static synchronized RequestQueue sharedRequestQueue() {
        // synchronized makes concurrent first calls create only one queue.
        if (sRequestQueue == null) {
            sRequestQueue = new RequestQueue(new BasicNetwork(new HurlStack()), new MainThreadDelivery());
            sRequestQueue.start();
        }
        return sRequestQueue;
    }

    /**
     * 获取提交队列
     */
    public RequestQueue getRequestQueue() {
        return sharedRequestQueue();
    }
}
