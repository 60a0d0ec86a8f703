/*
 * Asks the user first; on consent, download shows a progress dialog and fetches the file on a new
 * thread, and install passes the result to the package installer. That thread touches the UI only
 * through a handler on the main looper. The handler updates the bar and, once saveFile returns,
 * closes the dialog and then either toasts a failure or installs.
 */
package com.galdarix.uhome.upgrade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.network_adapter.HttpConnection;
import com.galdarix.uhome.purifier.R;
import com.galdarix.uhome.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Offers the newer version that the cloud announced (its callers compare the versions and hand in
 * the file's address): on the user's consent it downloads the file, showing the progress, and
 * hands it to the package installer.
 */
public class UpdateManager {
	private static final String TAG = "UpdateManager";
	private static final String APK_NAME = "purifier_update.apk";

	private final Context context;
	private final String apkUrl;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressDialog downloadDialog;

	public UpdateManager(Context context, String apkUrl) {
		this.context = context;
		this.apkUrl = apkUrl;
	}

	/**
	 * Offers the update: mode 0 in the app's bottom prompt as wide as the screen (windowWidth in
	 * pixels), mode 1 in a plain prompt box.
	 */
	public void checkUpdateInfo(int mode, int windowWidth) {
		if (mode == 0) {
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			// show comes before setContentView, so the app's layout replaces the content that the
			// dialog sets up when it is first shown.
			dialog.show();
			dialog.getWindow().setContentView(R.layout.mydialog_bottom_common_form_1);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = windowWidth;
			dialog.getWindow().setAttributes(lp);
			((TextView) dialog.findViewById(R.id.mydialog_bottom_form1_title)).setText("软件版本更新");
			((TextView) dialog.findViewById(R.id.mydialog_bottom_form1_text)).setText("发现新版本，是否立即更新？");
			dialog.findViewById(R.id.mydialog_bottom_form1_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.findViewById(R.id.mydialog_bottom_form1_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissed first, so the prompt is gone before the progress dialog appears.
					dialog.dismiss();
					download();
				}
			});
		} else {
			new AlertDialog.Builder(context).setTitle("软件版本更新").setMessage("发现新版本，是否立即更新？")
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							download();
						}
					}).setNegativeButton("以后再说", null).show();
		}
	}

	/** Downloads the file on a thread of its own, then installs it. */
	private void download() {
		downloadDialog = new ProgressDialog(context);
		downloadDialog.setTitle("正在下载新版本");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so the dialog stays up while the thread still posts progress to it.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = saveFile();
				// Back on the main thread, where dialogs and toasts must be handled.
				handler.post(new Runnable() {
					@Override
					public void run() {
						downloadDialog.dismiss();
						if (apk == null) {
							Toast.makeText(context, "新版本下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
						} else {
							install(apk);
						}
					}
				});
			}
		}).start();
	}

	/** The downloaded file, or null when the download failed. */
	private File saveFile() {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// Uses the app's external downloads directory, or the internal cache when
		// getExternalFilesDir returns null. The fixed name means each download overwrites the
		// previous file.
		File apk = new File(dir != null ? dir : context.getCacheDir(), APK_NAME);
		try {
			HttpResponse response = HttpConnection.getHttpClient().execute(new HttpGet(apkUrl));
			HttpEntity entity = response.getEntity();
			if (!HttpConnection.isHttpSuccessExecuted(response) || entity == null) {
				return null;
			}
			// The length is negative when the server sends none; then no progress is posted and
			// the bar stays at 0.
			final long total = entity.getContentLength();
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					done += n;
					if (total > 0) {
						// For example, 3,000,000 of 12,000,000 bytes gives 300,000,000 /
						// 12,000,000 = 25. The product is a long, so large files don't overflow.
						final int percent = (int) (done * 100 / total);
						// There is one post per read of up to 8192 bytes. percent is final, so
						// each post carries its own value.
						handler.post(new Runnable() {
							@Override
							public void run() {
								downloadDialog.setProgress(percent);
							}
						});
					}
				}
			} finally {
				// Both streams are closed even when a read or write throws; that IOException then
				// reaches the catch and yields null.
				out.close();
				in.close();
			}
			return apk;
		} catch (IOException e) {
			LogUtil.E(TAG, "download failed " + e);
			return null;
		}
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets a context that is not an activity start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
