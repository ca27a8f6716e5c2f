/*
 * Gives fragments the process-wide queue held by BaseActivity, so both share one queue.
 */
package com.zendeza.framework.view;

import android.support.v4.app.Fragment;

import com.eldetec.common.volley.RequestQueue;

/**
 * 所有 Fragment 的超类
 */
public class BaseFragment extends Fragment {

    /**
     * 获取提交队列，与 BaseActivity 的是同一个
     */
    public RequestQueue getRequestQueue() {
        return BaseActivity.sharedRequestQueue();
    }
}
