/*
 * Wraps short toasts and a two-button confirmation dialog built from the caller's texts and
 * listeners; the dialog comes back unshown, so the caller chooses when to show it and keeps the
 * reference for dismissing it.
 */
package com.cydatix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class DialogUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int overload looks the text up as a string resource, so a number that is not a resource
     * id fails at that lookup.
     */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 确认对话框，由调用者show()；按钮的监听可为null（点击后只关闭对话框）
     */
    public static AlertDialog createConfirmDialog(Context context, int iconRes, String title,
            String msg, String positive, String negative,
            DialogInterface.OnClickListener positiveClick,
            DialogInterface.OnClickListener negativeClick) {
        return new AlertDialog.Builder(context)
                .setIcon(iconRes)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positive, positiveClick)
                .setNegativeButton(negative, negativeClick)
                .create();
    }
}
