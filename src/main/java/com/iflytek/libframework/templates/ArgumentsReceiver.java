/*
 * Lets a Fragment or Activity take its initial argument Bundle, which may be null.
 */
package com.iflytek.libframework.templates;

import android.os.Bundle;

/**
 * Fragment或者Activity的初始化参数接收
 */
public interface ArgumentsReceiver {
	void applyArguments(Bundle bundle);
}
