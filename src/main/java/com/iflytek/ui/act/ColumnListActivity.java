/*
 * Shows a ColumnListEntity for the Category passed under "key_category". Without that extra the
 * activity finishes and returns null instead of a view entity.
 */
package com.iflytek.ui.act;

import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.ColumnListEntity;

public class ColumnListActivity extends BasePH20Activity {
	@Override
	protected BaseViewEntity initViewEntity() {
		Category ring = (Category) getIntent().getSerializableExtra("key_category");
		if(ring == null){
			finish();
			return null;
		}
		
		return new ColumnListEntity(this,MyApplication.getInstance(),this,ring,null);
	}

}
