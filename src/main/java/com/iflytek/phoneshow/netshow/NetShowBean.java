/*
 * Describes one downloaded show as a JSON-serializable bean and offers helpers for its fileName
 * field, which packs several local paths into one ':'-joined string. fromJson rebuilds a bean with
 * fastjson. The build methods join paths, and the split methods take them apart again, dropping
 * empty parts. isLocalShowExists uses that split to check that the poster and every packed file
 * are on disk. Equality rests only on uuid, compared without regard to case.
 */
package com.iflytek.phoneshow.netshow;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.iflytek.common.util.FileUtil;
import com.iflytek.common.util.CollectionUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NetShowBean implements Serializable {
    public String uuid;
    public String version;
    public String name;
    public String poster;
    public String phoneNumber;

    /**
     * Holds several local paths joined by ':', as built by buildFileName, and is read back through
     * splitFileName1.
     */
    public String fileName;
    public List<String> url;

    public String resType;
    public String ringurl;
    public String ringPath;
    public String scid;
    public String ringNo;
    public String createTime;


    /**
     * Stays 0 until set; StrangerNetShowDao sorts by it, newest first, when it chooses entries to
     * evict.
     */
    public long downloadCompleteTime = 0;

    public static NetShowBean fromJson(String text) {
        try {
            // Any parse failure is swallowed and reported as null, so callers must check for null
            // rather than catch.
            return JSON.parseObject(text, NetShowBean.class);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Checks that the poster and every file listed in fileName exist locally.
     */
    public boolean isLocalShowExists() {
        boolean exist = true;
        // An empty poster counts as present. A named poster that is missing ends the check with
        // false, without looking at the other files.
        if (!TextUtils.isEmpty(poster) && !FileUtil.fileExists(poster)) {
            exist = false;
        } else {
            List<String> list = splitFileName1(fileName);
            // If fileName has no non-empty parts, exist stays true, so a bean with neither a
            // poster nor files counts as present.
            if (!CollectionUtil.isEmpty(list)) {
                exist = FileUtil.allFilesExist(list);
            }
        }

        return exist;
    }


    /**
     * Joins the given paths with ':'.
     */
    public final static String buildFileName(String... paths) {
        // Example: buildFileName("a", "b", "c") gives "a:b:c", and no paths give null. A path that
        // itself contains ':' will later split into several parts.
        String fileName = null;
        int length = CollectionUtil.size(paths);
        if (length <= 0) {
            fileName = null;
        } else {
            StringBuilder fileNameBuilder = new StringBuilder();
            fileNameBuilder.append(paths[0]);
            for (int i = 1; i < length; i++) {
                String path = paths[i];
                fileNameBuilder.append(":").append(path);
            }

            fileName = fileNameBuilder.toString();
        }
        return fileName;
    }

    /**
     * Joins the list the same way as the varargs form.
     */
    public static final String buildFileName(List<String> filePaths) {
        String fileName = null;
        int length = CollectionUtil.size(filePaths);
        if (length <= 0) {
            fileName = null;
        } else {
            StringBuilder fileNameBuilder = new StringBuilder();
            fileNameBuilder.append(filePaths.get(0));
            for (int i = 1; i < length; i++) {
                String path = filePaths.get(i);
                fileNameBuilder.append(":").append(path);
            }

            fileName = fileNameBuilder.toString();
        }
        return fileName;
    }

    /**
     * Joins the absolute paths of the files, so a relative File comes out resolved against the
     * working directory.
     */
    public static final String buildFileNameWithFile(List<File> filePaths) {
        String fileName = null;
        int length = CollectionUtil.size(filePaths);
        if (length <= 0) {
            fileName = null;
        } else {
            StringBuilder fileNameBuilder = new StringBuilder();
            fileNameBuilder.append(filePaths.get(0).getAbsolutePath());
            for (int i = 1; i < length; i++) {
                String path = filePaths.get(i).getAbsolutePath();
                fileNameBuilder.append(":").append(path);
            }

            fileName = fileNameBuilder.toString();
        }
        return fileName;
    }

    /**
     * Array form of splitFileName1; it returns null rather than an empty array when the list has
     * no parts.
     */
    public static final String[] splitFileName2(String fileName) {
        List<String> fileNameList = splitFileName1(fileName);
        int size = CollectionUtil.size(fileNameList);
        if (size > 0) {
            String[] temp = new String[size];
            for (int i = 0; i < size; i++) {
                temp[i] = fileNameList.get(i);
            }

            return temp;
        } else {
            return null;
        }
    }

    /**
     * Splits a ':'-joined fileName into its non-empty parts.
     */
    public static final List<String> splitFileName1(String fileName) {
        if (fileName == null) {
            return null;
        }

        // Example: "a::b:" splits to "a", "", "b", and the empty part is dropped, giving [a, b].
        // An empty string gives an empty list, not null.
        String[] filePathTemp = fileName.split(":");
        List<String> filePaths = new ArrayList<String>(filePathTemp.length);
        for (String item : filePathTemp) {
            if (!TextUtils.isEmpty(item)) {
                filePaths.add(item);
            }
        }

        return filePaths;
    }


    /**
     * Two beans are equal when their uuids match, ignoring case.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEquals = false;
        // With a null uuid the result is false for every argument. A null uuid on the target also
        // gives false.
        if (uuid != null && o instanceof NetShowBean) {
            NetShowBean target = (NetShowBean) o;
            isEquals = uuid.equalsIgnoreCase(target.uuid);
        }
        return isEquals;
    }

}
