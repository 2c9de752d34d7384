/*
 * Keeps the local phone-number location database TelNo.db in place and up to date. initTelNoDB
 * restores it from a bundled 7z raw resource when the file is missing or empty. checkAndUpdate
 * asks the server at most once an hour for a newer version and hands any newer version to
 * startUpdate. startUpdate downloads the archive, extracts it into a temp folder, closes the open
 * database and copies the new file over the old one. The installed version number and the last
 * check time live in AppPreferences, and the isUpdating flag keeps downloads from overlapping.
 */
package com.iflytek.phoneshow.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import com.android.volley.VolleyError;
import com.hu.andun7z.AndUn7z;
import com.iflytek.common.util.log.Logger;
import com.iflytek.phoneshow.config.URLConfig;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.data.TelNoDB;
import com.iflytek.phoneshow.domain.BaseResultJson;
import com.iflytek.phoneshow.domain.TelNoVersionInfo;
import com.iflytek.phoneshow.http.PSDownloadItem;
import com.iflytek.phoneshow.http.PSDownloadItemListener;
import com.iflytek.phoneshow.http.PhoneShowDownloadRequest;
import com.iflytek.phoneshow.http.PhoneShowRequestController;
import com.iflytek.phoneshow.http.PhoneShowStringRequest;
import com.iflytek.phoneshow.http.ServiceValuePair;
import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phresanduser.R2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhoneNumberLocManager {

    private static final String TAG = "PhoneNumberLocManager";
    /**
     * One hour: 60 * 60 * 1000 = 3,600,000 ms between server checks.
     */
    private static final long INTERVAL_CHECK_UPDATE = 60 * 60 * 1000;// ms
    private static PhoneNumberLocManager instance;
    private Context mContext;
    /**
     * Bound to the main looper so initTelNoDB creates and executes its AsyncTask from the main
     * thread, which AsyncTask requires.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set when a download starts and cleared in every download callback. startUpdate reads and
     * sets it under the instance lock.
     */
    boolean isUpdating = false;

    /**
     * Only the first call's context is kept; contexts passed on later calls are ignored.
     */
    public synchronized static PhoneNumberLocManager getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneNumberLocManager(context);
        }
        return instance;
    }

    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold on to
     * a shorter-lived context. A null context leaves mContext unset.
     */
    private PhoneNumberLocManager(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public void initTelNoDB() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // A copy is needed when TelNo.db is absent, or when the path is not a
                        // regular file or has length 0. In the last two cases the path is deleted
                        // first.
                        boolean needCopy = false;
                        File dbFile = new File(FileConstant.getDbFilePath() + "/TelNo.db");
                        if (dbFile.exists()) {
                            if (!dbFile.isFile() || dbFile.length() == 0) {
                                dbFile.delete();
                                needCopy = true;
                            }
                        } else {
                            needCopy = true;
                        }

                        if (needCopy) {
                            // The bundled archive is staged as telno.7z in the same folder the
                            // database is extracted into.
                            File tempFile = new File(FileConstant.getDbFilePath() + "/telno.7z");
                            // This only clears a directory in the way and makes sure the parent
                            // folder exists. The copy below runs either way and overwrites any
                            // existing temp file.
                            if (!tempFile.exists() || !tempFile.isFile() || tempFile.length() == 0) {
                                if (tempFile.isDirectory()) {
                                    FileUtils.delFolder(tempFile.getAbsolutePath());
                                }
                                File parent = tempFile.getParentFile();
                                if (!parent.exists()) {
                                    parent.mkdirs();
                                }
                            }
                            InputStream inputStream = null;
                            try {
                                inputStream = mContext.getResources().openRawResource(R2.Raw.telno);
                                FileUtils.copy(inputStream, new FileOutputStream(tempFile));
                                // Extraction targets the database folder directly, so it is
                                // expected to produce TelNo.db there.
                                boolean success = AndUn7z.extract(tempFile.getAbsolutePath(), FileConstant.getDbFilePath());
                                // On success the staged archive is removed. On failure the
                                // database path is deleted so the next initTelNoDB call sees it
                                // missing and tries again.
                                if (success) {
                                    tempFile.delete();
                                } else {
                                    dbFile.delete();
                                }
                            } catch (Exception e) {
                                // Errors are only printed; the database stays missing and the next
                                // call retries.
                                e.printStackTrace();
                            } finally {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        return null;
                    }
                }.execute();
            }
        });
    }

    /**
     * 检查固定时间间隔之后, 是否有新的可更新的数据
     */
    public void checkAndUpdate(final Callback callback) {
        // Throttles checks. The stored time defaults to 0, so the first call always proceeds. A
        // call made 20 minutes after the last successful check has 1,200,000 < 3,600,000 and
        // reports false without any network request.
        AppPreferences sp = AppPreferences.instance(mContext);
        long lastTime = sp.getLong("tel_no_db_check_update_last_time", 0);
        if (System.currentTimeMillis() - lastTime < INTERVAL_CHECK_UPDATE) {
            if (callback != null) {
                callback.callback(false);
            }
            return;
        }
        Logger.getDefaultLogger().debug(TAG, "开始检查更新归属地数据库");
        ServiceValuePair pair = new ServiceValuePair(URLConfig.getTelNoVersionUrl());
        PhoneShowStringRequest request = new PhoneShowStringRequest(pair, URLConfig.getTestBaseUrl(),
                new PhoneShowStringRequest.PhoneShowHttpCallBack(mContext) {
                    @Override
                    public void onSuccess(BaseResultJson baseResultJson) {
                        // The check time is stored only when the server reports success, so failed
                        // or rejected checks are retried on the next call without waiting an hour.
                        if (baseResultJson.isSuccess()) {
                            AppPreferences sp = AppPreferences.instance(mContext);
                            sp.putLong("tel_no_db_check_update_last_time", System.currentTimeMillis());
                            TelNoVersionInfo telNoVersionInfo = baseResultJson.getBody(TelNoVersionInfo.class);
                            if (telNoVersionInfo != null) {
                                int localVersionNo = getLocalVersionNo();
                                // Only a strictly higher server version triggers a download. With
                                // a local version of 3, server version 3 is treated as current and
                                // version 4 is downloaded.
                                if (localVersionNo < telNoVersionInfo.version) {
                                    Logger.getDefaultLogger().debug(TAG, "检查更新归属地数据库：有最新的数据，准备下载");
                                    String url = telNoVersionInfo.zipFile;
                                    // A relative path from the server is appended to the base URL;
                                    // a full http/https URL is used as given.
                                    if (!URLUtil.isNetworkUrl(url)) {
                                        url = URLConfig.getTestBaseUrl() + url;
                                    }
                                    // Returns early because startUpdate now owns the callback and
                                    // reports the outcome when the download ends.
                                    startUpdate(telNoVersionInfo.version, url, callback);
                                    return;
                                }else{
                                    Logger.getDefaultLogger().debug(TAG, "检查更新归属地数据库：已经是最新，无需下载");
                                }
                            }
                        }
                        if (callback != null) {
                            callback.callback(false);
                        }
                    }

                    @Override
                    public void onFailure(VolleyError volleyError) {
                        Logger.getDefaultLogger().debug(TAG, "检查更新归属地数据库失败");
                        if (callback != null) {
                            callback.callback(false);
                        }
                    }
                });
        PhoneShowRequestController.postRequest(request);

    }

    /**
     * Defaults to 0 when nothing has been saved, so any positive server version counts as newer.
     */
    private int getLocalVersionNo() {
        AppPreferences sp = AppPreferences.instance(mContext);
        return sp.getInt("tel_no_db_version", 0);
    }

    /**
     * Called after a downloaded database has been copied into place, so the next check compares
     * against the installed version.
     */
    public void saveLocalVersionNo(int version) {
        AppPreferences sp = AppPreferences.instance(mContext);
        sp.putInt("tel_no_db_version", version);
    }

    /**
     * Because the method is synchronized, two overlapping calls cannot both see isUpdating false.
     * The second caller gets false at once.
     */
    private synchronized void startUpdate(final int versionNo, String dbfileUrl, final Callback callback) {
        if (isUpdating) {
            if (callback != null) {
                callback.callback(false);
            }
            return;
        }
        Logger.getDefaultLogger().debug(TAG, "开始下载归属地数据库");
        isUpdating = true;
        final String zipFileName = "telno..7z";
        // Extraction goes to a tmp subfolder so the live TelNo.db is untouched until the copy
        // step.
        final String zipTempDirPath = FileConstant.getDbFilePath() + "/tmp";
        final String zipFileLocalPath = FileConstant.getDbFilePath() + "/" + zipFileName;
        new PhoneShowDownloadRequest(new PSDownloadItem("x13", dbfileUrl, zipFileName,
                FileConstant.getDbFilePath() + File.separator), new PSDownloadItemListener() {
            @Override
            public void onDownloadStart(PSDownloadItem downloadItem) {

            }

            @Override
            public void onDownloadProgress(PSDownloadItem downloadItem) {

            }

            // Clears the busy flag before reporting, so a later check can start a new download.
            @Override
            public void onDownloadError(PSDownloadItem downloadItem, int resultCode) {
                Logger.getDefaultLogger().debug(TAG, "归属地数据库下载失败");
                isUpdating = false;
                if (callback != null) {
                    callback.callback(false);
                }
            }

            @Override
            public void onDownloadComplete(PSDownloadItem resultDownloadItem) {
                Logger.getDefaultLogger().debug(TAG, "归属地数据库下载成功，准备替换");
                // Extraction is attempted only if the downloader returned an item whose file
                // exists on disk.
                if (resultDownloadItem != null && new File(resultDownloadItem.getFilePath()).exists()) {
                    File zipFile = new File(resultDownloadItem.getFilePath());
                    String zipOutDirPath = zipTempDirPath;

                    boolean success = AndUn7z.extract(zipFile.getAbsolutePath(), zipOutDirPath);
                    if (success) {
                        Logger.getDefaultLogger().debug(TAG, "关闭正在使用的归属地数据库");
                        // The open database is closed before its file is overwritten.
                        TelNoDB.closeDB();
                        FileUtils.copyfile(new File(zipOutDirPath + "/TelNo.db"),
                                new File(FileConstant.getDbFilePath() + "/TelNo.db"), true, true);
                        Logger.getDefaultLogger().debug(TAG, "归属地数据库替换成功");
                        // The new version is recorded right after the copy, then the archive and
                        // temp folder are removed.
                        saveLocalVersionNo(versionNo);
                        zipFile.delete();
                        FileUtils.delFolder(zipOutDirPath);
                    } else {
                        // When extraction fails, only the temp folder is removed. The version
                        // stays unchanged, so a later check beyond the interval downloads again.
                        FileUtils.delFolder(zipOutDirPath);
                    }
                    // This callback reports true whenever a downloaded file was found, whether or
                    // not extraction succeeded.
                    if (callback != null) {
                        callback.callback(true);
                    }
                    isUpdating = false;
                } else {
                    isUpdating = false;
                    if (callback != null) {
                        callback.callback(false);
                    }
                }
            }
        }).startDownload();

    }

    /**
     * Receives false when a check was throttled, failed, found no newer version, or found another
     * update already running.
     */
    public interface Callback {
        void callback(boolean hasNewerVersion);
    }
}
