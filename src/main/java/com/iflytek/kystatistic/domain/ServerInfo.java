/*
 * Serializable holder for a server request's duration, name and returned content, all kept as
 * strings.
 */
package com.iflytek.kystatistic.domain;

import java.io.Serializable;

/**
 * 服务端统计信息
 *
 */
public class ServerInfo implements Serializable {
    public String dur;
    public String reqname;
    public String resobj;

    public ServerInfo(String dur, String reqname, String resobj) {
        super();
        this.dur = dur;
        this.reqname = reqname;
        this.resobj = resobj;
    }
}
