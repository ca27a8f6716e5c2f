/*
 * Holds process-wide state: the single instance set at startup, static login data that any class
 * can read or write, and a list of activities that exitApp finishes together. It also sets up the
 * image loader that the adapters use.
 */
package com.cydatix.base;

import android.app.Activity;
import android.app.Application;

import com.cydatix.models.HXInfoModel;
import com.cydatix.models.UserInfoModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存登录后的全局数据，记录打开的界面以便退出程序
 */
public class CustomApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static CustomApplication instance;

    /*登录令牌，未登录时为空串*/
    public static String tokenid = "";
    /*用户信息*/
    public static UserInfoModel infoModel;
    /*托管账户信息*/
    public static HXInfoModel HXInfoModel;

    /**
     * exitApp finishes only the activities passed to addActivity; the list keeps them until then.
     */
    private List<Activity> activityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must happen before any displayImage call, such as the one in ImagePagerAdapter.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static CustomApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 退出程序：关闭所有记录的界面
     */
    public void exitApp() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Clearing drops the references, so the list starts empty again if the process keeps
        // running.
        activityList.clear();
    }
}
