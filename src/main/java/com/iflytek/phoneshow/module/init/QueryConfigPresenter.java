/*
 * Fetches runtime configuration as a daemon task and stores each returned key/value pair through
 * ConfigDao. doTaskAsync builds a q_cfgs request with type "0", fills the common parameters and
 * starts a SmartCallGetRequest tied to the session ID. The reply arrives in onRequestResponse,
 * which copies entries into the DAO only when the request succeeded.
 */
package com.iflytek.phoneshow.module.init;

import android.content.Context;

import com.iflytek.common.util.log.Logger;
import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;
import com.iflytek.libdaemonprocess.DaemonTask;
import com.iflytek.phoneshow.config.ConfigDao;
import com.iflytek.phoneshow.model.SmartCallGetRequest;
import com.iflytek.phoneshow.model.SmartCallReqParamsUtils;
import com.iflytek.phoneshow.module.user.SIDManager;

import java.util.List;

/**
 * 请求运行时配置
 */
public class QueryConfigPresenter implements RequestCallback
        , DaemonTask{

	private SmartCallGetRequest<q_cfgs> request;
	@Override
	public void doTaskAsync(Context context) {
		// A pending request is cancelled and dropped first, so calling again replaces the earlier
		// fetch rather than stacking a second one.
		if(request != null){
			request.cancel();
			request = null;
		}
		q_cfgs params = new q_cfgs();
		Logger.getDefaultLogger().error("XXX", "开始请求运行时配置");
		params.type = "0";
		SmartCallReqParamsUtils.setCommonParams(params, context);
		request = new SmartCallGetRequest<q_cfgs>(SIDManager.getSID(context), this, params);
		request.startRequest(context);
	}

	@Override
	public void onRequestResponse(HttpResponse2 response, int nErrCode) {
		Logger.getDefaultLogger().error("devuser", "请求运行时配置完成: " + response);
		// Entries are read only with no error code, a non-null response and requestSuc(); the cast
		// to QcfgsResult relies on q_cfgs naming that as its result type.
		if(nErrCode == 0 && response != null && response.requestSuc()){
			ConfigDao dao = ConfigDao.getInstance();
			QcfgsResult qcfgsResult = (QcfgsResult) response;
			List<cfg> cfgs = qcfgsResult.data;
			if(null != cfgs){
				for(cfg config : cfgs){
					// Entries with a null key are skipped, while a null value is still passed on
					// to addConfig.
					if(null != config && null != config.k){
						dao.addConfig(config.k, config.v);
					}
				}
			}
			Logger.getDefaultLogger().error("XXX", "请求运行时配置成功");
		}
	}

}
