/*
 * Callbacks reporting whether setting a sound succeeded or failed, by type code.
 */
package com.iflytek.common.util.ringsetter.settermanager;

public interface RingtoneSetListener {

	void onRingtoneSetSuccess(int type, String title, String path);
	
	void onRingtoneSetFailed(int type, String title, String path);
}
