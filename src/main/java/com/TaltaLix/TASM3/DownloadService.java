/*
 * Handles one download per intent. It picks a public external folder from the type extra, then
 * hands the URL and file name to the system DownloadManager, which does the transfer and notifies
 * when done. IntentService runs onHandleIntent on its worker thread, one intent at a time.
 */
package com.TaltaLix.TASM3;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/**
 * Saves a download through the system DownloadManager, in the public folder for its type.
 */
public class DownloadService extends IntentService {
	/** The action, and the extra that holds the URL. */
	public static final String ACTION_DOWNLOAD_SINGLE = "com.TaltaLix.TASM3.DOWNLOAD_SINGLE";
	/**
	 * The name the file is saved under, inside the chosen folder.
	 */
	public static final String DOWNLOAD_SINGLE_FILENAME = "com.TaltaLix.TASM3.DOWNLOAD_SINGLE_FILENAME";
	/** image, music, video or normal. */
	public static final String DOWNLOAD_SINGLE_TYPE = "com.TaltaLix.TASM3.DOWNLOAD_SINGLE_TYPE";

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents with any other action are ignored.
		if (!ACTION_DOWNLOAD_SINGLE.equals(intent.getAction())) {
			return;
		}
		String type = intent.getStringExtra(DOWNLOAD_SINGLE_TYPE);
		// Any other type, including normal or a missing extra, goes to Downloads. For example,
		// type "image" saves cat.png under Pictures.
		String folder = Environment.DIRECTORY_DOWNLOADS;
		if ("image".equals(type)) {
			folder = Environment.DIRECTORY_PICTURES;
		} else if ("music".equals(type)) {
			folder = Environment.DIRECTORY_MUSIC;
		} else if ("video".equals(type)) {
			folder = Environment.DIRECTORY_MOVIES;
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(intent.getStringExtra(ACTION_DOWNLOAD_SINGLE)));
		request.setDestinationInExternalPublicDir(folder, intent.getStringExtra(DOWNLOAD_SINGLE_FILENAME));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
	}
}
