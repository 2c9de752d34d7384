/*
 * Any Listener implementation can be passed wherever an OnFreeActivityListener is expected.
 */
package com.iflytek.control.dialog;

/**
 * The events of the free colour-ring offer dialogs (the same as
 * BaseFreeActivityDialog.OnFreeActivityListener).
 */
public class FreeActivityEvents {

	public interface Listener extends BaseFreeActivityDialog.OnFreeActivityListener {
	}
}
