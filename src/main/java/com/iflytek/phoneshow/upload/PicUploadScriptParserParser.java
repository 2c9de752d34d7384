/*
 * Decodes a UTF-8 JSON reply into a PicUploadScriptResult, copying retcode, retdesc and url when
 * they are present.
 */
package com.iflytek.phoneshow.upload;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;

public class PicUploadScriptParserParser {
	protected PicUploadScriptResult parseFromJson(ByteArrayOutputStream data) {
		PicUploadScriptResult result = null;
		String json = null;		
		
		try {
			json = new String(data.toString("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			
		}
		
		// If decoding failed the result stays null, which callers report as error -1. Keys missing
		// from the object leave their fields null.
		if (json != null) {			
			JSONObject jsonObj = JSONObject.parseObject(json);
			result = new PicUploadScriptResult();
			if (jsonObj.containsKey("retcode")) {
				result.retcode = jsonObj.getString("retcode");
			}
			if (jsonObj.containsKey("retdesc")) {
				result.retdesc = jsonObj.getString("retdesc");
			}
			if (jsonObj.containsKey("url")) {
				result.url = jsonObj.getString("url");
			}
		}
		
		return result;		
	}
}
