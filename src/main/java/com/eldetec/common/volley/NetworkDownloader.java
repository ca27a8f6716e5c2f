/*
 * Runs a single DownloadManager download, keeps its id in the default SharedPreferences under
 * DL_ID, and checks its status whenever a download-complete broadcast arrives. The receiver is
 * registered in the constructor and unregistered at most once, after the stored download succeeds
 * or fails. While an id is stored, startDownload only queries the status. A failure removes the id
 * so a later start enqueues again, while a success keeps it.
 */
package com.eldetec.common.volley;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

public class NetworkDownloader {
	public static final int NETWORK_MOBILE = 1;
	public static final int NETWORK_WIFI = 2;
	private static final String DL_ID = "downloadSoID";
	private SharedPreferences prefs;
	private DownloadManager downloadManager;
	private Context context;
	/** Whether receiver is still registered; it is unregistered once. */
	private boolean registered = true;
	/**
	 * Fires for any download-complete broadcast, not just this one, so the stored id is queried
	 * again to see whether the broadcast was for it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			queryDownloadStatus();
		}
	};

	public NetworkDownloader(Context context) {
		this.context = context;
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		context.registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * 开始下载文件
	 * @param url 下载文件的完整地址
	 * @param filePath 文件名，文件存放在外部存储的/download/目录下
	 * @param dataType 允许下载的网络类型：MOBILE、WIFI，其他值表示两者均可
	 * @param showNotification true显示，false不显示
	 */
	public void startDownload(String url, String filePath, int dataType,boolean showNotification,boolean visibleInDownload) {
		// The presence of the stored id decides whether to enqueue a new download or only check
		// the existing one.
		if (!prefs.contains(DL_ID)) {
			// 没有下载文件的下载记录，开始第一次下载
			DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
			if(dataType == NETWORK_MOBILE){
				down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE);
			}else if(dataType == NETWORK_WIFI){
				down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			}else {
				down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
						| DownloadManager.Request.NETWORK_WIFI);
			}
			down.setShowRunningNotification(showNotification);
			down.setVisibleInDownloadsUi(visibleInDownload);
			// Saves filePath under the /download/ folder of external storage.
			down.setDestinationInExternalPublicDir("/download/", filePath);
			long id = downloadManager.enqueue(down);
			// commit writes the id synchronously, so it is already stored when startDownload
			// returns.
			prefs.edit().putLong(DL_ID, id).commit();
		} else {
			queryDownloadStatus();
		}
	}

	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		// Falls back to id 0 when nothing is stored, in which case the query usually finds no row
		// and nothing happens.
		query.setFilterById(prefs.getLong(DL_ID, 0));
		Cursor c = downloadManager.query(query);
		if (c.moveToFirst()) {
			int status = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
			// The id is kept on success, so later startDownload calls only query and never
			// download the file again.
			case DownloadManager.STATUS_SUCCESSFUL:
				unregister();
				Log.e("receiver", "STATUS_SUCCESSFUL");
				break;

			// Removes both the download and its stored id, so the next startDownload enqueues it
			// again.
			case DownloadManager.STATUS_FAILED:
				downloadManager.remove(prefs.getLong(DL_ID, 0));
				prefs.edit().remove(DL_ID).commit();
				unregister();
				break;
			}
		}
		c.close();
	}

	/**
	 * The flag prevents a second unregisterReceiver call, which would throw because the receiver
	 * is no longer registered.
	 */
	private void unregister() {
		if (registered) {
			context.unregisterReceiver(receiver);
			registered = false;
		}
	}

}
