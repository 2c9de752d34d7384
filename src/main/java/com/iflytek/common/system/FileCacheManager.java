/*
 * Lays out a cache tree under the external storage directory, with root folder "smartcall" by
 * default, and maps URLs to files in it named by the MD5 of the URL plus an extension. Paths come
 * from the static currentDir, which every constructor call rewrites, so the latest constructed
 * instance sets the root for all; before any construction it is null. Lookups return a CacheResult
 * typed 1 for the app's own location and 2 for a secondary one, or null. Recursive delete and size
 * helpers walk directory trees.
 */
package com.iflytek.common.system;

import android.os.Environment;
import android.text.TextUtils;

import com.iflytek.common.util.CollectionUtil;
import com.iflytek.common.util.FileUtil;
import com.iflytek.common.util.Md5Util;
import com.iflytek.common.util.StringUtils;

import java.io.File;
import java.util.List;

public class FileCacheManager {
	private static String DEFAULT_DIR = "smartcall";
	private static FileCacheManager instance = null;
	public static String baseDir;
	private static String currentDir = baseDir;

	public static final class CacheResult{
		/**
		 * 1 when found in the primary location, 2 when found in the secondary location, as set by
		 * the getCached methods.
		 */
		public int type;
		public File file;
		private CacheResult(int type, File file){
			this.type = type;
			this.file = file;
		}
		/**常规字段**/
		public Object extra;

		public void copyTo(File dest){
			FileUtil.copyFile(file, dest);
		}
	}

	public interface ThirdImageCacheProvider{
		File getThirdImageCacheFile(String url);
	}

	public FileCacheManager(String root) {
		if(TextUtils.isEmpty(root)){
			root = DEFAULT_DIR;
		}
		// Both static fields are overwritten here, so constructing another instance with a
		// different root moves every instance's paths.
		baseDir = android.os.Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ root
				+ File.separator;
		currentDir = baseDir ;
	}

	public static FileCacheManager getInstance() {
		if (null == instance) {
			instance = new FileCacheManager(DEFAULT_DIR);
		}
		return instance;
	}

	public boolean ensureDir(String path) {
		boolean ret = false ;
		do{
			File dir = new File(path);
			if (!dir.exists() || !dir.isDirectory()) {
				if(!dir.exists()){
					// mkdirs returns false if the directory appeared in the meantime, so the
					// isDirectory check still counts that as success.
					ret = dir.mkdirs() || dir.isDirectory();
					break;
				}else{
					dir.delete(); // 删除同名文件
				}
				// A plain file occupied the path; after deleting it, success depends only on
				// mkdirs.
				ret = dir.mkdirs();
			}else{
				ret = true ;
				break;
			}
		}while(false);
		return ret ;
	}

	public String getCurrentDir(){
		return currentDir;
	}

	public final File getDownloadDir(){
		final File retval = new File(currentDir, "download");
		// A plain file named download is removed so the directory can be created; the mkdirs
		// result is not checked.
		if(retval.isFile()){
			retval.delete();
		}
		if(!retval.exists()){
			retval.mkdirs();
		}
		return retval;
	}

	public final String getDownloadDirPath(){
		return getDownloadDir().getAbsolutePath();
	}

	public String getRingDir(){
		return currentDir + "ring/" ;
	}

	public boolean ensureRingDir(){
		return ensureDir(getRingDir());
	}

	/**获取文件根目录**/
	public String getDownloadRoot(){
		return getDownloadDirPath(); 
	}

	public File getDownloadFile(){
		return new File(getDownloadRoot());
	}

	public File getImageCacheFile(String url){
		File dir = getDownloadFile();
		String ext = FileUtil.getUrlExtension(url);
		// Blank extensions fall back to .jpg, so a URL without one still maps to a stable
		// md5-based name.
		if(StringUtils.isBlank(ext)){
			ext = ".jpg";
		}
		String name = Md5Util.md5(url) + ext;
		File file = new File(dir, name);
		return file;
	}

	public String getAudioCacheDir(){
		String audioCacheDir = currentDir + "audio_cache/";
		ensureDir(audioCacheDir);
		return audioCacheDir;
	}

	public File getAudioCacheFile(String url) {
		// Goes through getInstance(), which on first use constructs a default instance and so
		// resets the static root to the default folder.
		String cacheDir = FileCacheManager.getInstance().getAudioCacheDir();
		String name = Md5Util.md5(url);
		File file = new File(cacheDir, name);
		return file;
	}

	/**获取音频文件**/
	public File getAudioFile(String url){
		String path = getInstance().getDownloadDirPath();
		String ext = FileUtil.getUrlExtension(url);
		// Only a null extension triggers the fallback, unlike the blank check used for images and
		// video. The URL is searched case-insensitively for .aac; otherwise .mp3 is used.
		if(ext==null){
			if(url.toLowerCase().contains(".aac")){
				ext = ".aac";
			}else{
				ext = ".mp3";
			}
		}
		String name = Md5Util.md5(url) + ext;
		File file = new File(path, name);
		return file;
	}

	public String getBaseDownloadPath() {
		return getDownloadDirPath();
	}

	public File getVideoFile(String url) {

		String ext = FileUtil.getUrlExtension(url);
		if(StringUtils.isBlank(ext)){
			ext = ".mp4";
		}
		String name = Md5Util.md5(url) + ext;
		File file = new File(getBaseDownloadPath(), name);
		return file;
	}

	public void deleteExcept(File file, List<String> paths){
		boolean isWhite = false;

		// Only exact absolute-path matches are spared, and directories are never deleted. A listed
		// directory is still descended into, so its unlisted files are removed.
		if (CollectionUtil.isNotEmpty(paths) && paths.contains(file.getAbsolutePath())) {
			isWhite = true;
		}

		if (!isWhite && file.isFile()) {
			file.delete();
		} else if(file.isDirectory()){
			File[] files = file.listFiles();
			if(files!=null&&files.length!=0) {
				for (File f : files) {
					deleteExcept(f, paths);
				}
			}
		}
	}

	public void deleteRecursively(File file){
		// Deletes files only; the directory tree itself is left in place, emptied.
		if(file.isFile()){
			file.delete();
		}else{
			if(file.isDirectory()){
				File[] files = file.listFiles();
				if(files!=null&&files.length!=0){
					for(File f : files){
						deleteRecursively(f);
					}
				}
			}
		}
	}

	/**
	 * 获取目录大小
	 * @param file
	 * @param paths
     * @return
     */
	public long getFileSizeExcept(File file, List<String> paths) {
		long rs = 0;
		// Any exception ends the walk and returns the sum gathered so far.
		try{
			if (file.isFile()) {
				rs = file.length();
			} else {
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					if (files != null && files.length != 0) {
						for (File f : files) {
							// Exclusion applies to direct children only; anything deeper is summed
							// by getFileSize without checking paths. Example: a directory holding
							// a (10 bytes) and b (20 bytes), with b listed, gives 10.
							if (CollectionUtil.isEmpty(paths) || !paths.contains(f.getAbsolutePath())) {
								rs += getFileSize(f);
							}
						}
					}
				}
			}
		}catch (Exception e) {

		}

		return rs;
	}

	/**
	 * 获取目录大小
	 * @param file
     */
	public long getFileSize(File file){
		long size = 0 ;
		if(file.isFile()){
			size = file.length();
		}else{
			if(file.isDirectory()){
				File[] files = file.listFiles();
				if(files!=null&&files.length!=0){
					for(File f : files){
						size += getFileSize(f);
					}
				}
			}
		}
		return size ;
	}

	/**获取日志文件目录**/
	public String getLogDir(){
		String logPath = currentDir + "log/";
		ensureDir(logPath);
		return logPath;
	}

	/**获取裁剪临时文件路径**/
	public String getCropTempDir(){
		String cropTmpPath = currentDir + "cropImgTmp/";
		ensureDir(cropTmpPath);
		return cropTmpPath ;
	}


	/**获取缓存的音频文件**/
	public CacheResult getCachedAudio(String url){
		CacheResult retval = null;
		if(!StringUtils.isBlank(url)){
			// Checks the download directory first (type 1), then the audio_cache directory (type
			// 2).
			File file = getAudioFile(url);
			if(file!=null&&file.exists()){
				retval = new CacheResult(1, file);
			}else{
				file = getAudioCacheFile(url);
				if(file!=null&&file.exists()){
					retval = new CacheResult(2, file);
				}
			}
		}
		return retval;
	}

	/**获取缓存的图片文件**/
	public CacheResult getCachedImage(String url, ThirdImageCacheProvider provider){
		CacheResult retval = null;
		if(!StringUtils.isBlank(url)){
			File file = getImageCacheFile(url);
			if(file!=null&&file.exists()){
				retval = new CacheResult(1, file);
			}else if(provider!=null){
				file = provider.getThirdImageCacheFile(url);
				if(file!=null&&file.exists()){
					retval = new CacheResult(2, file);
				}
			}
		}
		return retval;
	}


	/**获取缓存的视频文件**/
	public CacheResult getCachedVideo(String url) {
		CacheResult retval = null;
		if(!StringUtils.isBlank(url)){
			File file = getVideoFile(url);
			if(file!=null&&file.exists()){
				retval = new CacheResult(1, file);
			}
		}
		return retval;
	}




}
