/*
 * Shares a model's title, content and link through the system send chooser; the three public
 * methods differ only in the chooser title, and the user still picks the receiving app.
 */
package com.cydatix.utils;

import android.content.Context;
import android.content.Intent;

import com.cydatix.models.ShareModel;

/**
 * 分享：没有第三方分享SDK，通过系统分享（ACTION_SEND）发出标题、内容和链接，
 * 选择框的标题写明分享的目标
 */
public class ShareUtils {

    private Context context;

    public ShareUtils(Context context) {
        this.context = context;
    }

    /**
     * @param timeline true分享到朋友圈，false分享给微信好友
     */
    public void shareWXText(ShareModel model, boolean timeline) {
        share(model, timeline ? "分享到微信朋友圈" : "分享到微信好友");
    }

    public void shareSinaWeiBoText(ShareModel model) {
        share(model, "分享到新浪微博");
    }

    public void shareToQzone(ShareModel model) {
        share(model, "分享到QQ空间");
    }

    private void share(ShareModel model, String target) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
        // The subject extra carries the title alone, while the text repeats it with the content
        // and the url on separate lines, so a receiver that ignores the subject still gets the
        // title.
        intent.putExtra(Intent.EXTRA_TEXT, model.getTitle() + "\n" + model.getContent() + "\n" + model.getUrl());
        context.startActivity(Intent.createChooser(intent, target));
    }
}
