package com.iflytek.phoneshow.module.display.model;

import java.io.Serializable;
import java.util.List;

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
 *
 */
public class SmartCallFriend implements Serializable {

	/**
	 * 视频秀
	 */
	public static final String RES_VIDEO = "1";
	/**
	 * 图片秀
	 */
	public static final String RES_PIC = "2";

	public String id;
	/**
	 * FriendStatusDao merges and trims on phone; status is local and kept across merges.
	 */
	public String phone;
	public String scid;
	public String scversion;
	/**
	 * A blank scid or empty scurls makes QNetcardPresenter delete this number's local show.
	 */
	public List<String> scurls;
	/**
	 * @see com.iflytek.phoneshow.module.display.model.FriendStatus FriendStatus
	 */
	public int status = FriendStatus.STATUS_NOT_SEEN;
	/**
	 * @see #RES_VIDEO
	 * @see #RES_PIC
	 */
	public String sctype;
	public String thumbnail;

}
