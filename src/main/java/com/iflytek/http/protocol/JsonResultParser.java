/*
 * Parses JSON reply bodies through the same parse(ByteArrayOutputStream) entry point as
 * XmlResultParser, so a caller holding an XmlResultParser can handle either format. parse decodes
 * the bytes as UTF-8 and passes the text to parseJson. parseJson reads the status fields from the
 * nested "result" object and addmoney from the root. fillPageResult and fillResult let subclasses
 * fill their own result types from such an object.
 */
package com.iflytek.http.protocol;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.ParseUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * JSON格式返回报文解析器
 * 
 */
public class JsonResultParser extends XmlResultParser
{
	public JsonResultParser()
	{}

	@Override
	public BaseResult parse(ByteArrayOutputStream in) throws XmlPullParserException, IOException
	{
		BaseResult result = null;

		// Despite the declared exceptions, any failure here (malformed JSON, a missing "result"
		// object) is printed and turned into a null return.
		try
		{
			String json = in.toString("utf-8");
			result = parseJson(json);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	protected BaseResult parseJson(String in)
	{
		// When the root has no "result" object, resultObject is null and the containsKey call
		// below throws; parse turns that into a null result.
		JSONObject root = JSONObject.parseObject(in);
		JSONObject resultObject = root.getJSONObject("result"); // 资源结果
		BaseResult result;
		// A plain BaseResult is created, and subclasses override parseJson to build richer result
		// types.
		result = new BaseResult();
		if(resultObject.containsKey("status"))
		{
			result.setStatus(resultObject.getString("status"));
		}
		if(resultObject.containsKey("returndesc"))
		{
			result.setReturnDesc(resultObject.getString("returndesc"));
		}
		if(resultObject.containsKey("returncode"))
		{
			result.setReturnCode(resultObject.getString("returncode"));
		}

		if(root.containsKey("addmoney"))
		{
			// addmoney arrives as text and is converted by ParseUtil.
			result.mAddMoney = ParseUtil.parseInt(root.getString("addmoney"));
		}

		return result;
	}

	/**
	 * Sets only keys present in resultObject, so absent keys keep their previous values; total
	 * stays -1 if never sent. Numeric fields arrive as text and go through ParseUtil.
	 */
	protected void fillPageResult(BasePageResult result, JSONObject resultObject)
	{
		if(resultObject.containsKey("status"))
		{
			result.setStatus(resultObject.getString("status"));
		}
		if(resultObject.containsKey("returndesc"))
		{
			result.setReturnDesc(resultObject.getString("returndesc"));
		}
		if(resultObject.containsKey("returncode"))
		{
			result.setReturnCode(resultObject.getString("returncode"));
		}

		if(resultObject.containsKey("pgid"))
		{
			result.setPageId(resultObject.getString("pgid"));
		}
		if(resultObject.containsKey("pcount"))
		{
			result.setPageCount(ParseUtil.parseInt(resultObject.getString("pcount")));
		}
		if(resultObject.containsKey("total"))
		{
			result.setTotal(ParseUtil.parseInt(resultObject.getString("total")));
		}
		if(resultObject.containsKey("pgsize"))
		{
			result.setPageSize(ParseUtil.parseInt(resultObject.getString("pgsize")));
		}
		if(resultObject.containsKey("page"))
		{
			result.setPageIndex(ParseUtil.parseInt(resultObject.getString("page")));
		}
		if(resultObject.containsKey("hasmore"))
		{
			result.setHasMore(resultObject.getString("hasmore"));
		}
	}

	/**
	 * Copies only the three status keys that are present, leaving the other fields of result
	 * untouched.
	 */
	protected void fillResult(BaseResult result, JSONObject resultObject)
	{
		if(resultObject.containsKey("status"))
		{
			result.setStatus(resultObject.getString("status"));
		}
		if(resultObject.containsKey("returndesc"))
		{
			result.setReturnDesc(resultObject.getString("returndesc"));
		}
		if(resultObject.containsKey("returncode"))
		{
			result.setReturnCode(resultObject.getString("returncode"));
		}
	}
}
