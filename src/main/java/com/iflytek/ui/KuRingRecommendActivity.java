/*
 * Shows the recommendation screen: initViewEntity supplies a KuRingRecommendEntity to the base
 * activity, and onResume and onPause mark the start and end of the page for the flower collector.
 */
package com.iflytek.ui;

import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.KuRingRecommendEntity;

/**
 * 酷铃推荐界面
 */
public class KuRingRecommendActivity extends BasePH20Activity {

   
	@Override
	protected BaseViewEntity initViewEntity() {
        return new KuRingRecommendEntity(this, MyApplication.getInstance(), this);
	}

    @Override
    protected void onResume() {
        super.onResume();
        flowerCollectorPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
    }
}
