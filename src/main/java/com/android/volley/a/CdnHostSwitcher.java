/*
 * Rewrites a download url to the next host to try after a failure. switchHost first checks which
 * of the two host lists have entries. A file host is mapped to the head of its list, and any other
 * known host steps forward within its own list. The two lists never cross, and null tells the
 * caller nothing is left to try. The singleton holds only the two fixed arrays, so each call is
 * independent of earlier ones.
 */
package com.android.volley.a;

import android.text.TextUtils;

/**
 * cdn host地址转换工具类
 * 每次失败之后都会转换到其他地址下载；回转遵循先cdn1在cdn2的方式；如果地址转换没有变化，下次地址将返回null
 */
public class CdnHostSwitcher {

    private static CdnHostSwitcher instance = null;
    private CdnHostSwitcher() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static CdnHostSwitcher getInstance() {
        if(instance == null) {
            instance = new CdnHostSwitcher();
        }
        return instance;
    }

    /**
     * cdn1的host地址，可以添加多个，每次失败会更换下一个
     */
    private String[] cdn1Hosts = {"cdn1.mirror-one.example", "cdn1.mirror-two.example", "cdn1.mirror-three.example"};

    /**
     * cdn2的地址，可以添加多个，每次失败会假如下一个
     */
    private String[] cdn2Hosts = {"cdn2.mirror-one.example", "cdn2.mirror-two.example", "cdn2.mirror-four.example"};

    /**
     * Bit 1 is set when the cdn1 list has entries, bit 16 when the cdn2 list does; 0 means neither
     * list can be used.
     */
    private int hostListFlags() {
        int  flags = 0;
        if (cdn1Hosts != null && cdn1Hosts.length > 0) {
            flags |= 1;
        }
        if (cdn2Hosts != null &&  cdn2Hosts.length > 0) {
            flags |= 1<<4;
        }
        return flags;
    }

    // 返回可以替换的域名
    public String switchHost(String url) {
        // Null or empty urls come back unchanged rather than as null.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // flags is 0, 1, 16 or 17; with both lists filled it is 17, so the masks below test each
        // list on its own.
        int flags = hostListFlags();
        if (flags == 0) {
            return url;
        }
        // A file host maps to the first host of its list. The url is returned as is when that list
        // is empty.
        if (url.contains("file.mirror-four.example")) {
            //cdn1的域名
            if ((flags & 1) == 1) {
                //这里需要把file域名换成cdn1
                url = url.replace("file.mirror-four.example", cdn1Hosts[0]);
            }
            return url;
        } else if (url.contains("file.mirror-three.example")) {
            //cdn2的域名
            if ((flags & (1<<4)) == 16) {
                url = url.replace("file.mirror-three.example", cdn2Hosts[0]);
            }
            return url;
        }
        // A known host moves to the next one in its list, e.g. cdn1.mirror-one to cdn1.mirror-two.
        // The last host has no successor.
        if ((flags & 1) == 1) {
            // The first host the url contains decides the result. For example, a url holding
            // cdn1.mirror-three.example matches at i=2, which has no next entry, so it falls
            // through to the cdn2 loop and then to null.
            for(int i=0; i<cdn1Hosts.length; ++i) {
                String host = cdn1Hosts[i];
                if (url.contains(host)) {
                    if (i < cdn1Hosts.length - 1) {
                        return url.replace(host, cdn1Hosts[i+1]);
                    }
                }
            }
        }

        if ((flags & (1<<4)) == 16) {
            for(int i=0; i<cdn2Hosts.length; ++i) {
                String host = cdn2Hosts[i];
                if (url.contains(host)) {
                    if (i < cdn2Hosts.length - 1) {
                        return url.replace(host, cdn2Hosts[i+1]);
                    }
                }
            }
        }
        // Null means no other host is left to try, or the host is unknown.
        return null;
    }
}
