/*
 * Response for q_cols: a list of collections, each given by an id and a name.
 */
package com.iflytek.phoneshow.module.res.model;

import com.iflytek.phoneshow.model.BaseSmartCallResult;

import java.util.List;

public class QColsResult extends BaseSmartCallResult {
	public List<SmartCallColInfo> data;
}
