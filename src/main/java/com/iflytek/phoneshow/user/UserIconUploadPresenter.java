/*
 * Declares two private string constants, a request name and a module, and no methods.
 */
package com.iflytek.phoneshow.user;

public class UserIconUploadPresenter {
    private static final String REQNAME = "u_wk";
    private static final String MODULE = "uploadfile";
}
