/*
 * Response for the q_cfgs request: a list of cfg key/value pairs, with toString printing the code,
 * description and list for logs.
 */
package com.iflytek.phoneshow.module.init;

import com.iflytek.phoneshow.model.BaseSmartCallResult;

import java.util.List;

public class QcfgsResult extends BaseSmartCallResult {
	
	public List<cfg> data;

	@Override
	public String toString() {
		return "QcfgsResult{" + "retcode=" + retcode +
		        ",retdesc=" + retdesc +
		        ",data=" + data +
				        "}";
	}
}
