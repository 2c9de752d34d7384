/*
 * Extension carrying pno as text; the constructor leaves it null.
 */
package com.iflytek.kystatistic.domain;

/**
 * ptop申请统计
 *
 */
public class PnumExt extends Ext {
    /**
     * ptop最大个数
     */
    public String pno;

    public PnumExt() {
    }


}
