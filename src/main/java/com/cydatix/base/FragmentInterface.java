package com.cydatix.base;

/**
 * 基础fragment要实现的接口
 *
 */
public interface FragmentInterface {

    /**
     * 提交数据
     */
    boolean commitData();

    /**
     * 更新界面的数据
     */
    void refreshViews();
}
