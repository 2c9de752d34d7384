/*
 * Extends the default ringtone setter so that, after the inherited SIM handling, a platform
 * SIM-info class reached by reflection applies the tone to every inserted SIM. The first entry of
 * the chosen set method decides whether the call ringtone or the SMS tone is written.
 */
package com.iflytek.common.util.ringsetter;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * <p>通过反射为每张已插入的 SIM 卡设置来电铃声或短信铃声
 * 
 * 
 */
public class DualSimRingSetter extends DefaultRingSetter {

	private void applySimRingtone(Context context, Uri uri, int type) {
		try {
			// Any reflection failure, such as an absent class, method or field, is swallowed by
			// the catch below, so the call then silently does nothing.
			Class<?> simClazz = Class.forName("android.provider.Telephony$SIMInfo");
			Method methodGetInsertedSIMList = simClazz.getMethod("getInsertedSIMList", Context.class);
			Method methodSetCallRingtone = simClazz.getMethod("setCallRingTone", Context.class, String.class, long.class);
			Method methodSetSMSRingtone = simClazz.getMethod("setSMSRingTone", Context.class, String.class, long.class);

			// The list getter is invoked statically with a null receiver. Each setter is invoked
			// on the SIM object, passing that SIM's mSimId.
			List<?> list = (List<?>) methodGetInsertedSIMList.invoke(null, context);
			for (Object o : list) {
				Field fieldmSimId = simClazz.getField("mSimId");
				long mSimId = fieldmSimId.getLong(o);
				Object[] args = new Object[]{context, uri.toString(), mSimId};
				switch (type) {
				case RingtoneManager.TYPE_RINGTONE:
					methodSetCallRingtone.invoke(o, args);
					break;
				case RingtoneManager.TYPE_NOTIFICATION:
					methodSetSMSRingtone.invoke(o, args);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void setSimRingtone(Context context, String[] setMethod, Uri uri) {
		// The inherited behaviour always runs first. The reflective step only adds to it.
		super.setSimRingtone(context, setMethod, uri);
		
		// A match with getSim1Ids sets call tones and a match with getSim2Ids sets SMS tones. Any
		// other value adds nothing.
		if (getSim1Ids()[0].equals(setMethod[0])) {
			applySimRingtone(context, uri, RingtoneManager.TYPE_RINGTONE);
		} else if (getSim2Ids()[0].equals(setMethod[0])) {
			applySimRingtone(context, uri, RingtoneManager.TYPE_NOTIFICATION);
		}
		
	}

}
