/*
 * Links a title view to its loading logic: loadTittle first calls beforLoad on the view, then
 * starts the logic with this presenter as callback, which passes the response and error type to
 * the view unchanged.
 */
package com.iflytek.phoneshow.fragments;

import com.iflytek.framework.http.HttpResponse2;
import com.iflytek.framework.http.RequestCallback;

public class ThemeTittlePresenter implements RequestCallback {

	private IThemeTittle themeTittle;
	private IThemeTittleLogic tittleLogic;

	public ThemeTittlePresenter(IThemeTittleLogic tittleLogic,
			IThemeTittle themeTittle) {
		this.themeTittle = themeTittle;
		this.tittleLogic = tittleLogic;
	}

	public void loadTittle() {
		themeTittle.beforLoad();
		tittleLogic.loadTittle(this);
	}

	@Override
	public void onRequestResponse(HttpResponse2 response, int errType) {
		themeTittle.loadTittle(response, errType);
	}

}
