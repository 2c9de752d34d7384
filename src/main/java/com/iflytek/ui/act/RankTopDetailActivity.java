/*
 * Opens a RankTopDetailFragment for one ranking list. The RankTop, source page id and tag location
 * from the launching intent are passed into the fragment's arguments, and key presses are
 * forwarded to the fragment.
 */
package com.iflytek.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.RankTopDetailFragment;
import com.iflytek.utility.StringUtils;

/**
 * 排行榜详情
 *
 */
public class RankTopDetailActivity extends BaseFragmentActivity{

    private RankTopDetailFragment fragment;
    @Override
    protected BaseFragment getFragment(Intent data) {

        fragment = new RankTopDetailFragment();
        Bundle bd;

        if(data == null){
            finish();
        }

        // The "ranktop" extra is expected to be a RankTop with a non-empty id; otherwise finish()
        // is called.
        final RankTop ranktop = (RankTop) data.getSerializableExtra("ranktop");
        if(ranktop == null || StringUtils.isEmpty(ranktop.id)){
            finish();
        }

        String fromPid = data.getStringExtra("from_pid");
        String tagLoc = data.getStringExtra("tag_loc");

        // fromPid and tagLoc are copied as they are, and they are null when the intent lacks those
        // extras.
        bd = new Bundle();
        bd.putSerializable("ranktop", ranktop);
        bd.putString("from_pid", fromPid);
        bd.putString("tag_loc",tagLoc);

        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees the key first, but its result is ignored, and the activity's default
        // handling always runs.
        if (null != fragment) fragment.onKeyDown(keyCode,event);
        return super.onKeyDown(keyCode, event);
    }
}
