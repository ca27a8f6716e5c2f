/*
 * Wraps each subclass's content view inside a shared layout that has a title bar above a content
 * area, and lets the fragment send numbered commands to its host activity. A subclass must call
 * setContentView before onCreateView runs, because onCreateView only hands back the prepared
 * rootView. The title methods and findViewById all act on that rootView, so they depend on the
 * same call order.
 */
package com.cydatix.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydatix.R;
import com.zendeza.framework.view.BaseFragment;

/**
 * 所有fragment的超类 通过setContentView(普通view/普通int)
 * 设置content的内容
 *
 */
public abstract class MyBaseFragment extends BaseFragment implements FragmentInterface, View.OnTouchListener {


    private View rootView;
    private TextView titleText;
    private View titleView;

    public void setContentView(int layoutResID) {
        View viewInner = View.inflate(getActivity(), layoutResID, null);
        setRootView(viewInner);
    }

    public void setContentView(View view) {
        setRootView(view);
    }


    /**
     * Each call inflates a fresh base layout and replaces rootView and both title references. A
     * later call after onCreateView has returned therefore does not change the view already on
     * screen.
     */
    private void setRootView(View viewInner) {
        rootView = View.inflate(getActivity(), R.layout.fragment_base, null);
        titleView = rootView.findViewById(R.id.fm_title);
        titleText = (TextView) titleView.findViewById(R.id.text_title);
        LinearLayout llContent = (LinearLayout) rootView.findViewById(R.id.fm_content);
        llContent.addView(viewInner);
    }

    /**
     * @param show :true is show;false is hide;
     */
    public void showTitleBar(boolean show) {
        // Before setContentView, titleView is null and this call does nothing.
        if (titleView != null) {
            if (show) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    public void setTitleText(int strResID) {
        if (titleText != null) {
            titleText.setText(strResID);
        }
    }

    public void setTitleText(CharSequence str) {
        if (titleText != null) {
            titleText.setText(str);
        }
    }


    /**
     * Searches both the title bar and the content. It throws NullPointerException if
     * setContentView has not been called yet.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null if setContentView was never called, so the fragment then has no view.
        return rootView;
    }

    protected void back() {
        FragmentManager fm = getFragmentManager();
        // Pops the top back-stack entry synchronously. Nothing is popped if the stack is empty.
        fm.popBackStackImmediate();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch delivered to the root view, so it is not passed on
        // to views beneath it.
        return true;
    }



    /**
     * Forwards a command to the host activity, which must implement FragmentCallback.
     */
    public void dispatchCommand(int command, Bundle args) {
        // A detached fragment has a null activity, which fails this check and so throws as well.
        if (getActivity() instanceof FragmentCallback) {
            FragmentCallback fragmentCallback = (FragmentCallback) getActivity();
            fragmentCallback.onFragmentCallback(this, command, args);
        } else {
            throw new IllegalStateException("The host activity does not implement FragmentCallback.");
        }
    }


    @Override
    public void refreshViews() {

    }


    @Override
    public boolean commitData() {
        // The default returns false; subclasses that submit data override this.
        return false;
    }


}
