/*
 * Variant of the block upload request that targets the u_wk endpoint with the current user's id
 * and a work format. It reports parsed replies through onUploadAudioResultV5.
 */
package com.iflytek.phoneshow.upload;

import com.iflytek.common.util.log.Logger;
import com.iflytek.phoneshow.api.PhoneShowAPIImpl;
import com.iflytek.phoneshow.module.user.MatrixUser;
import com.iflytek.phoneshow.module.user.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PicUploadScriptRequest extends PSUploadScriptRequest {

	/**
	 * Sent as the fmt parameter and set once through the constructor.
	 */
	private String mWorkFormat;

	public PicUploadScriptRequest(String workFormat){
		mWorkFormat = workFormat;
	}

	@Override
	protected String getUrl(String baseUrlV5, String checkKey) {
		String uploadUrl;
		String userId;
		// With no logged-in user the URL is empty. Otherwise the block index is sent one-based, so
		// mBlkIndex 0 of 3 blocks gives index=1&total=3. A base b without a trailing slash gets
		// one, as in b/uploadfile/u_wk?usid=...&url=p&index=1&total=3&fmt=....
		MatrixUser userInfo = UserManager.getInstance(PhoneShowAPIImpl.getApplicationContext()).getUserInfo();
		if (userInfo == null) {
			uploadUrl = "";
		}else{
			userId = userInfo.userid == null ? "" : userInfo.userid;
			// without a path an empty url parameter is sent
			String path = mPath != null ? mPath : "";
			uploadUrl = (!baseUrlV5.endsWith("/") ? baseUrlV5 + "/" : baseUrlV5).concat("uploadfile/").concat("u_wk?usid=").concat(userId)
					.concat("&url=").concat(path).concat("&index=")
					.concat(String.valueOf(mBlkIndex + 1)).concat("&total=").concat(String.valueOf(mBlkCount))
					.concat("&fmt=").concat(mWorkFormat);
			Logger.getDefaultLogger().error("jianzhang", uploadUrl);
		}
		return uploadUrl;
	}
	
	/**
	 * Replies go to onUploadAudioResultV5, not onUploadResult.
	 */
	@Override
	public void onHttpPostResult(InputStream is) {
		Logger.getDefaultLogger().error("PicUploadScriptRequest", "onHttpPostResult  " + is);
		// As in the parent, a null stream or a reply that does not parse becomes error -1.
		if (is == null) {
			onHttpPostError(-1);
		} else {
			if (mListener != null) {
				PicUploadScriptResult result = null;
				try {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					int ret;
					while ((ret = is.read()) != -1) {
						os.write(ret);
					}
					
					PicUploadScriptParserParser parser = new PicUploadScriptParserParser();
					result = parser.parseFromJson(os);					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (result == null) {
					onHttpPostError(-1);
				} else {
					mListener.onUploadAudioResultV5(result);
				}
			}
		}
	}
}
