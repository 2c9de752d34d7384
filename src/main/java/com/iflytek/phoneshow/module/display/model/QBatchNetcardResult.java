package com.iflytek.phoneshow.module.display.model;

import com.iflytek.phoneshow.model.BaseSmartCallResult;

import java.util.List;

/**
 * data may be null; QNetcardPresenter replaces null with an empty list before appending later
 * pages.
 */
public class QBatchNetcardResult extends BaseSmartCallResult {

	/**
	 * 返回数据结构解释：
	 * “id”：string<br/>
	 * ·“phone”：string 电话号码<br/>
	 * ·“scid”：string 最新秀版本的ID<br/>
	 * ·“scversion”：string 最新秀版本<br/>
	 * ·“scurls”：[] 秀下载url地址，可下链接为列表结构，如果未激活或者被关闭，改字段为空，列表中谁下载那个<br/>
	 * 多个url：同一秀的多备份，非一秀多资源；如果用户所在渠道不在白名单中，改字段为空<br/>
	 * ·“sctype”：string 1: 视频秀,2: 图片秀<br/>
	 * ·“thumbnail”：string 秀预览图
	 */
	public List<SmartCallFriend> data;
}
