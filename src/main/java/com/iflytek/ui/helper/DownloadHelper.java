/*
 * download() resolves the item's URL and fixes the extension of its file name. It then either
 * handles a file already there at once, or fetches the file on a new thread and posts the result
 * or a download-failure tip to the main thread through mHandler. onDownloaded tells the dialog,
 * sets the phone ringtone when mPhoneRing is true, and finally hands the item to the callback. The
 * setters can change the dialog, the flag and the callback between downloads.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.iflytek.common.util.ringsetter.RingSetterFactory;
import com.iflytek.control.dialog.SetMyWorkDialog;
import com.iflytek.http.WebMusicItem;
import com.iflytek.voiceshow24.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a ring into the ring directory (a file already there is not fetched again). When the
 * ring is meant as phone ringtone it is set as such (saying so); then the callback gets the item, on
 * the main thread, to apply the other set types.
 */
public class DownloadHelper {
	public interface Callback {
		void execute(WebMusicItem item);

		void onDownloadTipError(String err);
	}

	private final Context mContext;
	private final String mDir;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SetMyWorkDialog mDialog;
	private boolean mPhoneRing;
	private String mSetType;
	private Callback mCallback;

	public DownloadHelper(Context context, String dir, SetMyWorkDialog dialog, boolean phoneRing) {
		mContext = context;
		mDir = dir;
		mDialog = dialog;
		mPhoneRing = phoneRing;
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public void setSetType(String setType) {
		mSetType = setType;
	}

	public void setPhoneRing(boolean phoneRing) {
		mPhoneRing = phoneRing;
	}

	public void setDialog(SetMyWorkDialog dialog) {
		mDialog = dialog;
	}

	/**
	 * The file keeps the extension of the URL's file (e.g. ".mp3"), which is added to the item's
	 * file name.
	 */
	public void download(final WebMusicItem item) {
		final String url = FileNameHelper.getDownloadUrl(mContext, item.getFileDownloadUrl());
		String ext = extensionOf(url);
		// Trace: the URL ".../Song.mp3?x=1" gives ".mp3"; an item named "Song" becomes "Song.mp3",
		// and one already named "Song.mp3" is left alone.
		if (ext != null && !item.getFileName().endsWith(ext)) {
			item.setFileName(item.getFileName() + ext);
		}
		final File file = new File(mDir, item.getFileName());
		// An existing file is not fetched again and is handled at once on the calling thread, not
		// posted.
		if (file.exists()) {
			onDownloaded(item, file);
			return;
		}
		new Thread("DownloadHelper") {
			@Override
			public void run() {
				try {
					fetch(url, file);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							onDownloaded(item, file);
						}
					});
				} catch (final IOException e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mCallback != null) {
								mCallback.onDownloadTipError("下载失败，请稍后再试");
							}
						}
					});
				}
			}
		}.start();
	}

	private void onDownloaded(WebMusicItem item, File file) {
		if (mDialog != null) {
			mDialog.onDownloaded(item);
		}
		if (mPhoneRing) {
			String name = file.getName();
			int dot = name.lastIndexOf('.');
			// The title is the file name without its last extension: "Song.mp3" gives "Song",
			// while ".mp3" (dot at 0) and "Song" stay whole.
			String title = dot > 0 ? name.substring(0, dot) : name;
			boolean ok = RingSetterFactory.getRingSetter(mContext).setRingtone(mContext,
					file.getAbsolutePath(), title, false);
			if (ok) {
				Toast.makeText(mContext, R.string.set_ringring_success, Toast.LENGTH_SHORT).show();
			} else if (mCallback != null) {
				mCallback.onDownloadTipError("设置来电铃声失败");
			}
		}
		// Runs whether or not the ringtone was set, so the caller gets the item in both cases.
		if (mCallback != null) {
			mCallback.execute(item);
		}
	}

	private static String extensionOf(String url) {
		if (url == null) {
			return null;
		}
		String path = url;
		// The query is cut off first, so "a.mp3?v=2" is not read as having the extension
		// ".mp3?v=2".
		int cut = path.indexOf('?');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// Only a dot after the first character, with at most four characters after it, counts:
		// "song.MP3" gives ".mp3", while "song.backup" and ".mp3" give null.
		return dot > 0 && name.length() - dot <= 5 ? name.substring(dot).toLowerCase() : null;
	}

	/**
	 * Writes the body to a temporary file first, renamed when complete.
	 */
	private static void fetch(String url, File file) throws IOException {
		File dir = file.getParentFile();
		if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("no directory " + dir);
		}
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(20000);
		try {
			// Integer division keeps only the status class: 200 and 206 pass, 301 and 404 throw.
			if (conn.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				// Copies in 8 KB chunks until read returns -1 at the end of the stream.
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			// The final name appears only once the body is complete, so a file that download()
			// finds and treats as done is never a partial one.
			if (!tmp.renameTo(file)) {
				throw new IOException("cannot rename " + tmp);
			}
		} finally {
			conn.disconnect();
			// Removes a partial temp file after a failure; after a successful rename the temp path
			// no longer exists.
			tmp.delete();
		}
	}
}
