/*
 * Extension recording which permission-guide button was used, as the index code passed to the
 * constructor.
 */
package com.iflytek.kystatistic.domain;

/**
 * 6.0权限申请分享页面
 */
public class PermissionGuideExt extends  Ext{
        public int index;//0表示点击取消，1表示点击下一页,2表示最后一页点击了取消，3表示最后一页点击了完成

    public PermissionGuideExt(int index)  {
        this.index = index;
    }


}
