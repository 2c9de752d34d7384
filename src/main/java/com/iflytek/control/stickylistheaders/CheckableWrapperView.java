/*
 * Passes the checked state through to the wrapped item, so a list can check rows that carry
 * headers; the item must implement Checkable, or every call throws ClassCastException.
 */
package com.iflytek.control.stickylistheaders;

import android.content.Context;
import android.widget.Checkable;

/**
 * A WrapperView whose checked state is its (Checkable) item's.
 */
class CheckableWrapperView extends WrapperView implements Checkable {

	CheckableWrapperView(Context context) {
		super(context);
	}

	@Override
	public boolean isChecked() {
		return ((Checkable) item).isChecked();
	}

	@Override
	public void setChecked(boolean checked) {
		((Checkable) item).setChecked(checked);
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}
}
