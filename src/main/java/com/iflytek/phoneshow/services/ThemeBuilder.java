/*
 * Packs a call-show theme into a zip archive from video, single-image or multi-image parameters,
 * and returns the archive path, or null when the build fails. Each build method first gets a fresh
 * work folder from cleanupWorkDir, named by a random UUID under the theme builder work path. Local
 * media files are copied into its raw subfolder and referred to by relative path, while network
 * URLs are stored as given. The theme is then written as theme.json beside the raw folder and the
 * folder is zipped. The UUID folder is deleted only after zipping succeeds.
 */
package com.iflytek.phoneshow.services;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.iflytek.common.util.FileUtil;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.constant.ThemeConstant;
import com.iflytek.phoneshow.domain.ParamsMultiImage;
import com.iflytek.phoneshow.domain.ParamsSingleImage;
import com.iflytek.phoneshow.domain.ParamsVideo;
import com.iflytek.phoneshow.domain.Theme;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phoneshow.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 主题配置文件theme.json构建器
 */
public final class ThemeBuilder {
    /**
     * Builds a video theme; returns the zip path, or null when the local file is missing, the copy
     * fails, or writing or zipping throws.
     */
    public static String build(ParamsVideo params) {
        String themeZipFilePath = null;

        String file = params.getFile();
        // A new UUID per call gives each build its own folder, so concurrent builds do not share
        // raw files or theme.json.
        String workId = UUID.randomUUID().toString();
        File workDir = cleanupWorkDir(workId);
        // A network URL skips the copy and is written into theme.json as-is; only local paths are
        // checked and bundled.
        if (!URLUtil.isNetworkUrl(file)) {
            File rawFile = new File(file);
            if (!rawFile.exists() || !rawFile.isFile()) {
                return themeZipFilePath;
            }
            String ext = FileUtil.getFileExtension(rawFile.getName());
            // A file name with no extension is copied as a .mp4, so the bundled name always has a
            // suffix.
            if (TextUtils.isEmpty(ext)) {
                ext = "mp4";
            }
            if (FileUtil.copyFile(rawFile, new File(workDir.getAbsolutePath() + File.separator + ThemeConstant.THEME_RAW_DIR_NAME + File.separator + ThemeConstant.THEME_VIDEO_FILE_NAME_PREFIX + "." + ext)) == false) {
                return themeZipFilePath;
            }
            // From here on, file is relative to the work folder, e.g. raw dir "raw" and prefix
            // "video" with ext "mov" would give raw/video.mov, which resolves inside the zip.
            file = ThemeConstant.THEME_RAW_DIR_NAME + File.separator + ThemeConstant.THEME_VIDEO_FILE_NAME_PREFIX + "." + ext;
        }
        if (workDir != null && !TextUtils.isEmpty(file)) {
            FileOutputStream outputStream = null;
            try {
                Theme theme = new Theme();
                theme.setIsLoop(params.isLoop());
                // The type is stored as the enum ordinal, so reordering the params' type enum
                // changes the number written into existing and new themes.
                theme.setType(params.getType().ordinal());
                Theme.ThemeVideoInfo videoInfo = new Theme.ThemeVideoInfo();
                videoInfo.file = file;
                videoInfo.isEnableAudio = params.isEnableAudio();
                theme.setInfoVideo(videoInfo);
                theme.setAudioFile("");
                File themeFile = new File(workDir + File.separator + "theme.json");
                outputStream = new FileOutputStream(themeFile);
                try {
                    // getBytes() with no argument encodes the JSON in the platform default
                    // charset.
                    outputStream.write(theme.toJSON().toJSONString().getBytes());
                    // The archive sits beside the UUID folder as <workId>.zip, so deleting that
                    // folder afterwards keeps the archive.
                    themeZipFilePath = FileConstant.getThemeBuilderWorkFilePath() + File.separator + workId + ".zip";
                    ZipUtils.zipFileOrFolder(workDir.getAbsolutePath(), themeZipFilePath, true);
                } catch (Exception e) {
                    // no result path unless packing succeeded
                    themeZipFilePath = null;
                    throw e;
                }
                // the work folder is removed only after a successful build
                FileUtils.delFolder(workDir.getParent());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return themeZipFilePath;

    }

    /**
     * Builds a single-image theme the same way as the video build, with jpg as the default
     * extension and no audio flag in the info.
     */
    public static String build(ParamsSingleImage params) {
        String themeZipFilePath = null;

        String file = params.getFile();
        String workId = UUID.randomUUID().toString();
        File workDir = cleanupWorkDir(workId);
        if (!URLUtil.isNetworkUrl(file)) {
            File rawFile = new File(params.getFile());
            if (!rawFile.exists() || !rawFile.isFile()) {
                // Emptying file makes the check before the JSON write fail, so a missing local
                // image ends with a null result rather than an early return.
                file = "";
            } else {
                String ext = FileUtil.getFileExtension(rawFile.getName());
                if (TextUtils.isEmpty(ext)) {
                    ext = "jpg";
                }
                if (FileUtil.copyFile(rawFile, new File(workDir.getAbsolutePath() + File.separator + ThemeConstant.THEME_RAW_DIR_NAME + File.separator + ThemeConstant.THEME_SINGLE_IMAGE_FILE_NAME_PREFIX + "." + ext)) == false) {
                    return themeZipFilePath;
                }
                file = ThemeConstant.THEME_RAW_DIR_NAME + File.separator + ThemeConstant.THEME_SINGLE_IMAGE_FILE_NAME_PREFIX + "." + ext;
            }
        }

        // A network URL reaches this point with file unchanged, so only the work folder needs to
        // exist for the build to go on.
        if (workDir != null && !TextUtils.isEmpty(file)) {
            FileOutputStream outputStream = null;
            try {
                Theme theme = new Theme();
                theme.setIsLoop(params.isLoop());
                theme.setType(params.getType().ordinal());
                Theme.ThemeSingleImageInfo singleImageInfo = new Theme.ThemeSingleImageInfo();
                singleImageInfo.file = file;
                theme.setInfoSingleImage(singleImageInfo);
                theme.setAudioFile("");
                File themeFile = new File(workDir + File.separator + "theme.json");
                outputStream = new FileOutputStream(themeFile);
                try {
                    outputStream.write(theme.toJSON().toJSONString().getBytes());
                    themeZipFilePath = FileConstant.getThemeBuilderWorkFilePath() + File.separator + workId + ".zip";
                    ZipUtils.zipFileOrFolder(workDir.getAbsolutePath(), themeZipFilePath, true);
                } catch (Exception e) {
                    // no result path unless packing succeeded
                    themeZipFilePath = null;
                    throw e;
                }
                // the work folder is removed only after a successful build
                FileUtils.delFolder(workDir.getParent());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }

        }
        return themeZipFilePath;
    }

    /**
     * Builds a multi-image theme from an ordered list that may mix network URLs and local paths,
     * also storing the animation duration and interval.
     */
    public static String build(ParamsMultiImage params) {
        String themeZipFilePath = null;
        List<String> fileList = params.getFileList();
        String workId = UUID.randomUUID().toString();
        File workDir = cleanupWorkDir(workId);

        // Any local entry that is not an existing regular file rejects the whole list before
        // anything is copied, returning null.
        for (String item : fileList) {
            if (URLUtil.isNetworkUrl(item)) {
                continue;
            }
            File file = new File(item);
            if (!file.isFile()) {
                return themeZipFilePath;
            }
        }

        if (workDir != null) {
            FileOutputStream outputStream = null;
            try {
                List<String> themeFileList = new ArrayList<String>();
                // Each copied file is numbered by its 1-based list position, not by how many were
                // copied: in [url, a.png, b] the second entry becomes prefix2.png and the third
                // prefix3.jpg, while the URL keeps slot one as is.
                for (int i = 0; i < fileList.size(); i++) {
                    String item = fileList.get(i);
                    if (URLUtil.isNetworkUrl(item)) {
                        themeFileList.add(item);
                    } else {
                        File file = new File(item);
                        if (!file.exists() || !file.isFile()) {
                            continue;
                        }
                        String ext = FileUtil.getFileExtension(file.getName());
                        if (TextUtils.isEmpty(ext)) {
                            ext = "jpg";
                        }
                        FileUtil.copyFile(file, new File(workDir.getAbsolutePath() + File.separator + ThemeConstant.THEME_RAW_DIR_NAME + File.separator + ThemeConstant.THEME_SINGLE_IMAGE_FILE_NAME_PREFIX + (i + 1) + "." + ext));
                        themeFileList.add(ThemeConstant.THEME_RAW_DIR_NAME + File.separator + ThemeConstant.THEME_SINGLE_IMAGE_FILE_NAME_PREFIX + (i + 1) + "." + ext);
                    }
                }

                Theme theme = new Theme();
                theme.setIsLoop(params.isLoop());
                theme.setType(params.getType().ordinal());
                Theme.ThemeMultiImageInfo multiImageInfo = new Theme.ThemeMultiImageInfo();
                // The order of themeFileList follows the input list, so the display order of
                // images matches the caller's list.
                multiImageInfo.fileList = themeFileList;
                multiImageInfo.animDuration = params.getAnimDuration();
                multiImageInfo.interval = params.getInterval();
                theme.setInfoMultiImage(multiImageInfo);
                theme.setAudioFile("");
                File themeFile = new File(workDir + File.separator + "theme.json");
                outputStream = new FileOutputStream(themeFile);
                try {
                    outputStream.write(theme.toJSON().toJSONString().getBytes());
                    // Unlike the other builds, the archive is always named tmp.zip in the work
                    // path, so each multi-image build writes to the same path.
                    themeZipFilePath = FileConstant.getThemeBuilderWorkFilePath() + File.separator + "tmp" + ".zip";
                    ZipUtils.zipFileOrFolder(workDir.getAbsolutePath(), themeZipFilePath, true);
                } catch (Exception e) {
                    // no result path unless packing succeeded
                    themeZipFilePath = null;
                    throw e;
                }
                // the work folder is removed only after a successful build
                FileUtils.delFolder(workDir.getParent());
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }

        }

        return themeZipFilePath;
    }

    /**
     * Prepares <work path>/<workId>/<root dir> with an empty raw subfolder and returns it, or null
     * if clearing or creating any folder fails.
     */
    private static File cleanupWorkDir(String workId) {
        File workDir = new File(FileConstant.getThemeBuilderWorkFilePath() + File.separator + workId + File.separator + ThemeConstant.THEME_ROOT_DIR_NAME);
        boolean judge = false;
        // An existing folder is emptied and recreated, so no leftover files from an earlier build
        // with the same id end up in the archive.
        if (workDir.exists()) {
            judge = FileUtils.delAllFile(workDir.getAbsolutePath());
            if (judge) {
                judge = FileUtils.createDirectory(workDir.getAbsolutePath());
            }
        } else {
            judge = workDir.mkdirs();
        }
        // Each step runs only if the previous one succeeded; the first failure carries through to
        // the null result.
        if (judge) {
            judge = FileUtils.createDirectory(workDir.getAbsolutePath() + File.separator + ThemeConstant.THEME_RAW_DIR_NAME);
        }

        if (judge == false) {
            workDir = null;
        }
        return workDir;
    }
}
