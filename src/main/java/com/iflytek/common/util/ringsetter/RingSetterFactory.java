package com.iflytek.common.util.ringsetter;

import android.content.Context;
import android.os.Build;

/**
 * 一个生成 {@link RingSetter} 实现实例的工厂类，根据不同产品 build id 及 model 返回相应的实例
 * 
 */
public class RingSetterFactory {

	public static RingSetter getRingSetter(Context context) {
		// The AliyunOs build check runs first, so it wins over the model match.
		if (Build.ID.startsWith("AliyunOs")) {
			return new SdcardRingSetter();
		} else if (Build.MODEL.equals("Changhong H5018")) {
			return new DualSimRingSetter();
		} else {
			return new DefaultRingSetter();
		}
	}
}
