/*
 * Shows a full-screen popup with a share sheet at the bottom, loads the invite image into ivScan,
 * and turns each button press into a ShareModel for one of four ShareUtils calls. show stores the
 * InviteFriendModel and image view that onClick later reads, so show must run before onClick or
 * dismiss, because popupWindow is only created in show. A share press builds the model from the
 * invite fields plus a 100-pixel-wide copy of the loaded image, calls ShareUtils, and then closes
 * the sheet.
 */
package com.cydatix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cydatix.R;
import com.cydatix.models.InviteFriendModel;
import com.cydatix.models.ShareModel;
import com.cydatix.utils.DialogUtils;
import com.cydatix.utils.ShareUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ShareView implements View.OnClickListener {
	private Context context = null;
	private PopupWindow popupWindow = null;
	private InviteFriendModel inviteFriendModel = null;
	private ImageView ivScan = null;
	/**
	 * Set true by show and false by dismiss, and reported by isShow().
	 */
	private boolean isShow = false;
	private Lisenter lisenter = null;
	ShareUtils shareUtils = null;
	/**
	 * Built once in the constructor and reused by every show call.
	 */
	private DisplayImageOptions options;

	public interface Lisenter {
		void onSelect(int position);
	}

	public ShareView(final Context context) {
		this.context = context;
		shareUtils = new ShareUtils(context);
		initImageLoaderOption();

	}

	/**
	 * Each call inflates a new layout and creates a new PopupWindow, replacing the references kept
	 * from any earlier call.
	 */
	public void show(InviteFriendModel inviteFriendModel) {
		this.inviteFriendModel = inviteFriendModel;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		LinearLayout llMain = new LinearLayout(context);
		llMain.setBackgroundColor(Color.parseColor("#55000000"));
		llMain.setOrientation(LinearLayout.VERTICAL);
		// BOTTOM gravity pushes the inflated sheet to the bottom of the full-screen container, so
		// the rest of llMain forms the backdrop above it.
		llMain.setGravity(android.view.Gravity.BOTTOM);
		// Because a root is given, the layout is attached to llMain and llMain is returned, so the
		// lookups below search the sheet inside it.
		View viewShare = LayoutInflater.from(context).inflate(
				R.layout.view_share, llMain);
		ivScan = (ImageView) viewShare.findViewById(R.id.iv_scan);
		ImageLoader.getInstance().displayImage(inviteFriendModel.getPic(),
				ivScan, options);

		ImageButton ibtnWx = (ImageButton) viewShare.findViewById(R.id.ibtn_wx);
		// Tags 1 to 4 pick the share target in onClick's switch, and -1 marks cancel.
		ibtnWx.setTag(1);
		ibtnWx.setOnClickListener(this);

		ImageButton ibtnPyq = (ImageButton) viewShare
				.findViewById(R.id.ibtn_pyq);
		ibtnPyq.setTag(2);
		ibtnPyq.setOnClickListener(this);

		ImageButton ibtnSinaWeiBo = (ImageButton) viewShare
				.findViewById(R.id.ibtn_sina_weibo);
		ibtnSinaWeiBo.setTag(3);
		ibtnSinaWeiBo.setOnClickListener(this);

		ImageButton ibtnQQZone = (ImageButton) viewShare
				.findViewById(R.id.ibtn_qq_zone);
		ibtnQQZone.setTag(4);
		ibtnQQZone.setOnClickListener(this);

		Button btnCancel = (Button) viewShare.findViewById(R.id.btn_cancel);
		btnCancel.setTag(-1);
		btnCancel.setOnClickListener(this);
		popupWindow = new PopupWindow(llMain, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set together with focusable and outside-touchable so the popup
		// can handle touches outside it and the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The size is replaced by the display width and height read at the start of show.
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		popupWindow.showAtLocation(llMain, android.view.Gravity.TOP, 0, 0);
		isShow = true;
	}

	/**
	 * Caches images on disk, scales them to the exact view size, decodes them as RGB_565 and fades
	 * them in over 300 ms.
	 */
	private void initImageLoaderOption() {
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	public void dismiss() {
		isShow = false;
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Cancel (tag -1) always closes the sheet.
		if ((Integer) v.getTag() == -1) {
			dismiss();
			return;
		}
		// While the image is still loading every share button only shows the toast.
		if (ivScan.getDrawable() == null) {
			DialogUtils.showToast(context, "正在加载图片，请稍后再试！");
			return;
		}
		// The tag is the Integer set in show, from 1 to 4 at this point, because cancel has
		// already returned.
		int tag = (Integer) v.getTag();
		ShareModel shareModel = new ShareModel();
		shareModel.setTitle(inviteFriendModel.getTitle());
		shareModel.setUrl(inviteFriendModel.getUrl());
		shareModel.setContent(inviteFriendModel.getContent());
		shareModel.setImgUrl(inviteFriendModel.getPic());
		// The loaded image is read back from the view, so the share uses exactly what the sheet
		// shows.
		Bitmap bitmap = ((BitmapDrawable) ivScan.getDrawable()).getBitmap();
		// Sends a copy 100 pixels wide whose height follows the aspect ratio.
		shareModel.setData(resizeBitmap(bitmap, 100));
		switch (tag) {
		case 1:
			// Tags 1 and 2 both call shareWXText and differ only in the boolean argument.
			shareUtils.shareWXText(shareModel, false);
			break;
		case 2:
			shareUtils.shareWXText(shareModel, true);
			break;
		case 3:
			shareUtils.shareSinaWeiBoText(shareModel);
			break;
		case 4:
			shareUtils.shareToQzone(shareModel);
			break;

		}
		// The sheet closes after any share press, even one whose tag matches no case.
		dismiss();
	}

	public boolean isShow() {
		return isShow;
	}

	public void setLisenter(Lisenter lisenter) {
		this.lisenter = lisenter;
	}
	/**
	 * Scales to reqWidth and keeps the aspect ratio. For example, 400x600 with reqWidth 100 gives
	 * ratio 1.5, height 150 and both scales 0.25. The source bitmap is left as it is, since the
	 * sheet still shows it.
	 */
	private Bitmap resizeBitmap(Bitmap bitmap, int reqWidth) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float ratio = (float) (height) / width;
		// The cast truncates, so 300x500 gives ratio 1.6667 and 166.67, which becomes a height of
		// 166.
		int reqHeight = (int) (reqWidth * ratio);

		float scaleWidth = ((float) reqWidth) / width;
		float scaleHeight = ((float) reqHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// Passing true turns on filtering, so the downscaled copy is smoothed.
		return Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
	}
}
