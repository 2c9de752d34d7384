/*
 * Bundle of location, object, position and extension values. Its fields match the NewStat
 * click-constructor arguments except evt and seq.
 */
package com.iflytek.kystatistic.domain;

import java.io.Serializable;

/**
 * 统计信息
 *
 */
public class StatInfo implements Serializable {
    public String loc;
    public String locId;
    public String locName;
    public String locType;
    public String obj;
    public String objtype;
    public int pos;
    /**
     * Not set by the constructor, so it is null until a caller assigns it.
     */
    public Ext ext;

    public StatInfo(String loc, String locId, String locName, String locType,
                    String obj, String objtype, int pos) {
        super();
        this.loc = loc;
        this.locId = locId;
        this.locName = locName;
        this.locType = locType;
        this.obj = obj;
        this.objtype = objtype;
        this.pos = pos;
    }
}
