package com.android.volley.a;

import android.text.TextUtils;

/**
 * cdn host地址转换工具类
 * 每次失败之后都会转换到其他地址下载；回转遵循先cdn1在cdn2的方式；如果地址转换没有变化，下次地址将返回null
 */
public class a {

    private static a a = null;
    private a() {
    }

    public static a a() {
        if(a == null) {
            a = new a();
        }
        return a;
    }

    /**
     * cdn1的host地址，可以添加多个，每次失败会更换下一个
     */
    private String[] b = {"cdn1.mirror-one.example", "cdn1.mirror-two.example", "cdn1.mirror-three.example"};

    /**
     * cdn2的地址，可以添加多个，每次失败会假如下一个
     */
    private String[] c = {"cdn2.mirror-one.example", "cdn2.mirror-two.example", "cdn2.mirror-four.example"};

    /**
     * Bit 1 is set when the cdn1 list has entries, bit 16 when the cdn2 list does; 0 means neither
     * list can be used.
     */
    private int b() {
        int  flags = 0;
        if (b != null && b.length > 0) {
            flags |= 1;
        }
        if (c != null &&  c.length > 0) {
            flags |= 1<<4;
        }
        return flags;
    }

    // 返回可以替换的域名
    public String a(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int flags = b();
        if (flags == 0) {
            return url;
        }
        // A file host maps to the first host of its list. The url is returned as is when that list
        // is empty.
        if (url.contains("file.mirror-four.example")) {
            //cdn1的域名
            if ((flags & 1) == 1) {
                //这里需要把file域名换成cdn1
                url = url.replace("file.mirror-four.example", b[0]);
            }
            return url;
        } else if (url.contains("file.mirror-three.example")) {
            //cdn2的域名
            if ((flags & (1<<4)) == 16) {
                url = url.replace("file.mirror-three.example", c[0]);
            }
            return url;
        }
        // A known host moves to the next one in its list, e.g. cdn1.mirror-one to cdn1.mirror-two.
        // The last host has no successor.
        if ((flags & 1) == 1) {
            for(int i=0; i<b.length; ++i) {
                String host = b[i];
                if (url.contains(host)) {
                    if (i < b.length - 1) {
                        return url.replace(host, b[i+1]);
                    }
                }
            }
        }

        if ((flags & (1<<4)) == 16) {
            for(int i=0; i<c.length; ++i) {
                String host = c[i];
                if (url.contains(host)) {
                    if (i < c.length - 1) {
                        return url.replace(host, c[i+1]);
                    }
                }
            }
        }
        // Null means no other host is left to try, or the host is unknown.
        return null;
    }
}
