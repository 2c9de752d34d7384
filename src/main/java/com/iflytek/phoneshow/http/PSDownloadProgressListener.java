/*
 * Extends Response.c with a getter for the file that a download writes to.
 */
package com.iflytek.phoneshow.http;

import com.android.volley.Response;

import java.io.File;

public interface PSDownloadProgressListener extends Response.c{
	public File getDownloadFile();
}
