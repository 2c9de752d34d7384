/*
 * Starts a download only when the named file is not already at the save path, queuing a
 * DownloadTask on the shared DownloadStateManager.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.DownloadTask;
import com.iflytek.http.WebMusicItem;

import java.io.File;

public class DownLoadVoiceMoldeHelper {
	private Context context;
	public DownLoadVoiceMoldeHelper(Context context){
		this.context = context;
	}
	/**
	 * 判断本地文件是否存在，不存在则下载
	 * @param downloadUrl
	 * @param fileName
	 * @param id
	 * @param savePath
	 * @return true表示可以下载  false表示不可以下载
	 */
	public boolean downloadIfAbsent(String downloadUrl,String fileName,String id,String savePath)
    {
		boolean retcode = true;
        do
        {
            // Any null argument returns false and starts nothing.
            if (downloadUrl == null || fileName == null || id == null || savePath == null)
            {
            	retcode = false;
                break;
            }

            // The path is plain string concatenation, so savePath must already end with a
            // separator, as in "/sdcard/models/" plus "a.bin".
            String localPath = savePath + fileName;
            File localFile = new File(localPath);
            // A file that already exists returns true without a download.
            if (localFile.exists())
            {
                break;
            }

            // should start a download
            WebMusicItem dlMusic = new WebMusicItem();
            dlMusic.setFileDownloadUrl(downloadUrl);
            dlMusic.setFileName(fileName);
            startDownload(dlMusic, savePath);
        } while (false);
        return retcode;
    }


    /**
     * 下载文件
     */
	public void startDownload(WebMusicItem item, String fileSavePath) {
        DownloadTask dt = new DownloadTask(item, context, fileSavePath, true);
        // From here the shared DownloadStateManager instance tracks the task.
        DownloadStateManager.getInstance().addTask(dt);
    }

}
