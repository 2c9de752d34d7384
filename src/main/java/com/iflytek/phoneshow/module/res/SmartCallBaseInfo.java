/*
 * Basic description of a video ringtone resource as parsed from server JSON: id, name, usage
 * count, icons, thumbnail, type, pay and validity flags, source and prices. The static constants
 * for resource types and price types are marked not to be serialized. Equality and hashing both
 * use id and name, so entries that share an id and a name count as the same item in sets and list
 * lookups.
 */
package com.iflytek.phoneshow.module.res;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 视频铃音基本信息
 */
public class SmartCallBaseInfo implements Serializable {
	@JSONField(serialize = false)
	public static final String RES_HAIBAO = "0";
	@JSONField(serialize = false)
	public static final String CALL_TYPE_VIDEO = "1";
	@JSONField(serialize = false)
	public static final String CALL_TYPE_PICGROUP = "2";

	public String id;// 视频铃音ID
	public String name;
	public String setnum; // 使用人数
	public List<Icon> icon;
	public String thumbnail; // 缩略图的url
	public String type;
	public String ispay;
	public String isvalid;
	public String ctime;
	public String ressrc;
	public String price;
	public String oprice;
	/**
	 * Holds one of the PRICE_TYPE_* values below; SmartCallInfo.isFree treats 1 and 4 as free.
	 */
	public int ptype;

	@JSONField(serialize = false)
	public static final int PRICE_TYPE_FREE_LIMIT = 1;//限时免费
	@JSONField(serialize = false)
	public static final int PRICE_TYPE_NORMAL = 2;//普通现价
	@JSONField(serialize = false)
	public static final int PRICE_TYPE_DISCOUNT = 3;//打折
	@JSONField(serialize = false)
	public static final int PRICE_TYPE_FREE = 4;//免费

	@JSONField(serialize = false)
	@Override
	public String toString() {
		// Prices, source and ptype are not part of this text.
		return "SmartCallBaseInfo{" +
		        "id='" + id + '\'' +
		        ", name='" + name + '\'' +
		        ", setnum='" + setnum + '\'' +
		        ", icon=" + icon +
		        ", thumbnail='" + thumbnail + '\'' +
		        ", type='" + type + '\'' +
		        ", ispay='" + ispay + '\'' +
		        ", isvalid='" + isvalid + '\'' +
		        ", ctime='" + ctime + '\'' +
		        '}';
	}

	@Override
	@JSONField(serialize = false)
	public int hashCode() {
		// Hashes id followed by name; for example, id "12" with name "rain" hashes the string
		// "12rain".
		return (id + name).hashCode();
	}

	@Override
	@JSONField(serialize = false)
	public boolean equals(Object o) {
		if (o == null || !(o instanceof SmartCallBaseInfo)) {
			return false;
		}
		SmartCallBaseInfo info = (SmartCallBaseInfo) o;
		// A null id or name is compared as an empty string, so two objects with both fields null
		// are equal.
		String name1 = this.name == null ? "" : this.name;
		String id1 = this.id == null ? "" : this.id;
		String name2 = info.name == null ? "" : info.name;
		String id2 = info.id == null ? "" : info.id;
		return id1.equals(id2) && name1.equals(name2);
	}
}
