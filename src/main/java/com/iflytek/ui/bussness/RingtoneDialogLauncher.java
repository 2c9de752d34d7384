/*
 * Picks which ring-setting dialog to show from an action tag and the capability flags in the
 * session config.
 */
package com.iflytek.ui.bussness;

import android.content.Context;

import com.iflytek.control.dialog.LoginDialogListener;
import com.iflytek.control.dialog.NoticeMeDialog;
import com.iflytek.control.dialog.SetColorRingDialogListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.SessionManager;

public class RingtoneDialogLauncher {
	
	/**
	 * Needs a loaded session config, because the result of getConfig() is used without a null
	 * check. Any tag other than 1, 2 or 3 shows nothing.
	 */
	public static void showRingtoneDialog(Context context, int actionTag, String ringCode,
            String workType, String ringName, String ringtoneAuthId, boolean isOpenDiyRing, 
            LoginDialogListener.Callback loginListener, SetColorRingDialogListener.Callback colorringListener) {
		
        final ConfigInfo config = SessionManager.getInstance().getConfig();
        String userCallerNum = config.getCaller();
        boolean isRingtoneSetable = config.isRingtoneSetable();
        boolean isCanOpenDiyRing = config.isCanOpenDiyRing();
        // Tag 3 needs both ringtone-setable and can-open-DIY, otherwise it shows NoticeMeDialog.
        // With both, the office-website flag picks SetColorRingDialogListener mode 1 over the
        // login dialog.
        if (actionTag == 3) {
        	if (isRingtoneSetable && isCanOpenDiyRing) {
                if (config.isNeedOpenOnOfficeWebsite()) {
                    new SetColorRingDialogListener(context, 1, ringCode, ringName, 
                    		userCallerNum, ringtoneAuthId, isOpenDiyRing,  colorringListener).showDialog();
                    
                } else {
                    new LoginDialogListener(context, actionTag, ringCode, ringName, userCallerNum, 
                    		ringtoneAuthId, isOpenDiyRing , loginListener).showDialog();
                }
            } else {
                new NoticeMeDialog(context).show();
            }
        	
        } else if (actionTag == 1) {
        	// Tag 1 skips the capability checks: the office-website flag picks mode 1, otherwise
        	// mode 2 is used.
        	if (config.isNeedOpenOnOfficeWebsite()) {
                new SetColorRingDialogListener(context, 1, ringCode, ringName,
                		userCallerNum, ringtoneAuthId, isOpenDiyRing, colorringListener).showDialog();
            } else {
                new SetColorRingDialogListener(context, 2, ringCode, ringName, 
                		userCallerNum, ringtoneAuthId, isOpenDiyRing, colorringListener).showDialog();
            }
        
        } else if (actionTag == 2) {
            // Tag 2 shows the login dialog only when both flags are true, otherwise
            // NoticeMeDialog.
            if (isRingtoneSetable && isCanOpenDiyRing) { 
                new LoginDialogListener(context, actionTag, ringCode, ringName,
                		userCallerNum, ringtoneAuthId, isOpenDiyRing, loginListener).showDialog();
            } else {
                new NoticeMeDialog(context).show();
            }   
        }
		
	}
}
