/*
 * Carries the fields of an upgrade-check reply; UpgradeManager reads uptp, url and tips to choose
 * a dialog and the download source.
 */
package com.iflytek.libappupdate;

import com.iflytek.phoneshow.model.BaseSmartCallResult;

public class CheckUpdateResult extends BaseSmartCallResult {									//校验更新结果
    public String qr;
    public String uptp;																			//升级类型值
    public String tv;
    public String url;																			//最新版本下载地址
    public String tips;																			//升级提示语
}
