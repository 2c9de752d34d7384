/*
 * Activity base that records a statistics event in each onResume and onPause through
 * AnalyseEventPlatformManager.addUserOptStat. The event carries mLoc, mLocId and mLocN, with "1"
 * on resume and "2" on pause. Subclasses set those fields, may override getExt, and get the notify
 * hooks, which run just before each event.
 */
package com.iflytek.libframework.memleak;

import com.iflytek.kystatistic.AnalyseEventPlatformManager;
import com.iflytek.kystatistic.domain.Ext;

/**
 * 自动统计onResume,和onPause的Stat
 */
public class LifeCircleLogActivity extends MemLeakGuardActivity {

    public final static String KEY_LOC = "Key_loc";

    public final static String KEY_LOCNM = "Key_locnm";

    /**
     * These stay null unless a subclass assigns them, and they are sent as they are.
     */
    protected String mLoc;
    protected String mLocId = null;
    protected String mLocN = null;

    /**
     * 获取额外的扩展ext值,子类覆写
     */
    public Ext getExt(){
        return null;
    }

    public void notifyPageStart(){}
    public void notifyPagePause(){}

    @Override
    protected void onResume() {
        super.onResume();
        notifyPageStart();
        AnalyseEventPlatformManager.addUserOptStat(this, mLoc, mLocId, mLocN, null, null, null, "1", 0, getExt());
    }

    @Override
    protected void onPause() {
        super.onPause();
        notifyPagePause();
        AnalyseEventPlatformManager.addUserOptStat(this, mLoc, mLocId, mLocN, null, null, null, "2", 0, getExt());
    }
}
