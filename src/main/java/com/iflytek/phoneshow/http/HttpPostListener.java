/*
 * Callbacks an HTTP POST sender reports through: how many bytes were sent, an error code, or the
 * response stream.
 */
package com.iflytek.phoneshow.http;

import java.io.InputStream;

public interface HttpPostListener
{
    public void onHttpPostProgress(long nLoaded,long nTotal);
    public void onHttpPostError(int errorcode);
    public void onHttpPostResult(InputStream in); 
}
