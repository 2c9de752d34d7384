/*
 * Wraps one HTTP GET, or a POST when body bytes are given, as an InputStream. The constructor
 * stores the URL and body, and open or openRange then builds a client, sends the request and, on a
 * 200 or 206 reply, keeps the entity's content stream, length and type. The read methods pass
 * through to that stream, and close releases it. open or openRange must run before reading; until
 * then, or after any other status, every read returns -1 as if the body were empty. Other statuses
 * go to the error listener rather than raising an exception.
 */
package com.iflytek.http.apache;


import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class SimpleHttpInputStream extends InputStream {

	/**
	 * Because this is true, getHttpClient always takes the getAndroidHttpClient branch, which
	 * itself builds the apache client.
	 */
	public static final boolean USE_ANDROID_HTTPCLIENT = true; // 是否使用Android的HttpClient实现
	public static final String TAG = "SimpleHttpInputStream";
	public static final String DEFAULT_USERAGENT = "Mozilla/5.0";
	public static final int DEFAULT_CONNECT_TIME = 30000; // 连接超时时间
	public static final int DEFAULT_READ_TIMEOUT = 30000; // 读取超时时间
	
	/**
	 * Both strategies are read only while the client is configured or the request built, so they
	 * must be set before open or openRange; with none set, no proxy is applied and no Range header
	 * is sent.
	 */
	private HttpInputStream.ProxyStrategy mProxyStrategy;
	private HttpInputStream.RangeStrategy mRangeStrategy;
	
	private HttpClient mHttpClient;  // Android或者apache的HttpClient
	private HttpEntity mHttpEntity;
	
	private String mUrl; // http地址
	private byte[] mPostContent; // 添加一个HTTPPOST方式的byte内容
	private int mRangeStart; // 断点续传固定参数：range start
	private int mRangeEnd; // 断点续传固定参数：range end
	/**
	 * Zero until a 200 or 206 reply is handled; getHttpUriRequest uses a positive value to clamp
	 * the range end.
	 */
	private int mContentLength; // HTTP请求返回的数据大小
	private String mContentType; // HTTP请求返回内容的类型
	private InputStream mInputStream;
	private HttpInputStream.OnHttpClientErrorListener mHttpClientErrorListener; // 错误码输出接口
	
	public String getContentType(){
		return mContentType;
	}
	
	public int getContentLength(){
		return mContentLength;
	}
	
	public void setHttpProxyStrategy( HttpInputStream.ProxyStrategy proxyStrategy ){
		mProxyStrategy = proxyStrategy;
	}
	
	public void setHttpRangeStrategy( HttpInputStream.RangeStrategy rangeStrategy ){
		mRangeStrategy = rangeStrategy;
	}
	
	public void setOnHttpClientErrorListener(HttpInputStream.OnHttpClientErrorListener onHttpClientErrorListener) {
		mHttpClientErrorListener = onHttpClientErrorListener;
	}
	
	/**
	 * Set default http params
	 * @param params
	 */
	private void setDefaultParams( HttpParams params, String UserAgent ){
		// Connect and read timeouts are both 20000 ms here; the proxy strategy runs last on the
		// same params object, so it sees these values.
		params.setIntParameter("http.connection.timeout", 20000);
		params.setIntParameter("http.socket.timeout", 20000);
		params.setParameter("User-Agent", UserAgent);
		params.setParameter( ClientPNames.HANDLE_REDIRECTS, true);
		if(mProxyStrategy != null)
			mProxyStrategy.applyProxy(params);
	}
	
	/**
	 * Get Android's httpclient (AndroidHttpClient is gone from the platform: the same client
	 * is built the apache way)
	 */
	private HttpClient getAndroidHttpClient(String UserAgent){
		HttpClient client = getDefaultHttpClient(UserAgent);
		return client;
	}
	
	/**
	 * Get apache's httpclient 
	 */
	private HttpClient getDefaultHttpClient(String UserAgent) {
		// create a basic set of params
		DefaultHttpClient dummyHttpClient = new DefaultHttpClient();
		// The throwaway client only supplies a default params object; those same params are then
		// shared by the connection manager and the real client.
		HttpParams params = dummyHttpClient.getParams();
		setDefaultParams(params, UserAgent);
		
		// create a scheme registry, 注册http 和 https scheme
		SchemeRegistry registry = new SchemeRegistry();
		// http and https map to their default ports 80 and 443; a URL with any other scheme cannot
		// be opened by this client.
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// create a connection manager
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params, registry);

		// create an HttpClient with the ThreadSafeClientConnManager.
		// This connection manager must be used if more than one thread will
		// be using the HttpClient.
		DefaultHttpClient client = new DefaultHttpClient(cm, params);
		client.setParams(params);
		
		return client;
	}
	
	/*
	 * 得到HTTP请求的客户端
	 */
	private HttpClient getHttpClient(String UserAgent){
		if (SimpleHttpInputStream.USE_ANDROID_HTTPCLIENT)
		{
			return getAndroidHttpClient(UserAgent);
		}
		else
		{
			return getDefaultHttpClient(UserAgent);
		}
	}
	
	public SimpleHttpInputStream( String url, byte[] postContent) {
		mUrl = url;
		mPostContent = postContent;
	}


	/**
	 * HTTP请求的默认打开方式，不支持断点续传，userAgent是默认的
	 * @throws IOException
	 */
	public void open() throws IOException {
		openRange(-1, -1, SimpleHttpInputStream.DEFAULT_USERAGENT); // 不支持断点续传
	}
	
	/**
	 * HTTP请求的打开方式，支持断点续传，可以指定UserAgent
	 * @throws IOException
	 * @param rangeStart，代表需要下载的段的起始点地址
	 * @param rangeEnd，代表需要下载的段的结束点地址
	 * @param userAgent，代表HTTPClient的UserAgent类型
	 */
	public void openRange(int rangeStart, int rangeEnd, String userAgent) throws IOException {
		mRangeStart = rangeStart; 
		mRangeEnd = rangeEnd;
		mHttpClient = getHttpClient(userAgent);
		doOpen();
	}
	
	/*
	 * 根据HTTP请求的类型和是否需要支持断点续传，给出不同的HTTPRequest对象
	 */
	private HttpUriRequest getHttpUriRequest(){
		HttpRequestBase rt = null;
		int begin = mRangeStart;
		int end = mRangeEnd;
		// Clamp the range end to a length learned from an earlier response; on the first open
		// mContentLength is still 0, so nothing is clamped. Example: range 0-999 after a reply of
		// length 500 yields bytes=0-500.
		if( end > mContentLength && mContentLength > 0 )
			end = mContentLength;
		if( mPostContent != null ){
			HttpPost post = new HttpPost( mUrl );
			ByteArrayEntity bae = new ByteArrayEntity( mPostContent );
			post.setEntity(bae);
			rt = post;
		}
		else{
			rt = new HttpGet( mUrl );
		}
		// open passes -1,-1, so useRange is false and no header is added; a range is sent only
		// when a strategy exists and start >= 0 with end > start.
		if(mRangeStrategy != null && useRange()){
			String rangeStr = String.format("bytes=%1$d-%2$d", begin, end );
			mRangeStrategy.applyRange(rt,rangeStr);
		}
		return rt;
	}
	
	private boolean useRange(){
		// Example: (0, 0) or (100, 50) count as no range, while (0, 1) asks for bytes 0-1.
		return  mRangeStart >= 0 && mRangeEnd > mRangeStart;
	}
	
	/**
	 * HTTP请求的具体实现
	 * @throws IOException
	 */
	private void doOpen() throws IOException {
		int status = 0;

		HttpUriRequest request = getHttpUriRequest();
		HttpResponse response = mHttpClient.execute(request);//返回的是HttpResponse类型
		status = response.getStatusLine().getStatusCode();
		if ( status == HttpStatus.SC_OK || status == HttpStatus.SC_PARTIAL_CONTENT ) {
			
			// 获取返回的内容
			mHttpEntity = response.getEntity();
			
			// 获取内容的大小
			if( status == HttpStatus.SC_OK ){
				// A 200 reply carries the whole body, so the entity length is the total; an
				// unknown length, which the entity reports as negative, stays negative.
				mContentLength = (int) mHttpEntity.getContentLength();
			}else{
				// A 206 reply's entity holds only the slice, so the total is read after the slash
				// of Content-Range: 'bytes 100-199/1000' gives 1000. With no slash, indexOf
				// returns -1 and the whole value is parsed.
				Header value = response.getFirstHeader( "Content-Range" );
				if( value != null )
				{
					String s = value.getValue();
					int end = s.indexOf("/");
					mContentLength = Integer.parseInt( s.substring(end+1) );
				}
				else
				{
					mContentLength = (int) mHttpEntity.getContentLength();
				}
			}
			
			// 获取内容的类型
			Header type = mHttpEntity.getContentType();
			mContentType = type.getValue();
			
			// 获取返回的字节流
			mInputStream = mHttpEntity.getContent();
		}else if( mHttpClientErrorListener != null ){
			// Any other status leaves mInputStream null, so later reads return -1; without a
			// listener the status is dropped silently.
			mHttpClientErrorListener.onHttpClientError(status);
		}
	}
	
	@Override
	public int read( byte[] buffer, int offset, int length) throws IOException{
		if( mInputStream != null )
			return mInputStream.read(buffer,offset,length);
		else
			return -1;
	}
	
	@Override
	public int read( byte[] buffer ) throws IOException{
		// Delegates to the three-argument form so the null-stream check applies here too.
		return read(buffer,0,buffer.length);
	}
	
	@Override
	public int read() throws IOException {
		if( mInputStream != null )
			return mInputStream.read();
		else
			return -1;
	}
	
	@Override
	public void close() throws IOException{
		// The content stream is closed before the entity is consumed, and every field is nulled,
		// so a second close only reaches super.close.
		super.close();
		
		if ( mInputStream != null ) {
			mInputStream.close(); // Release reference
			mInputStream = null;
		}
		if ( mHttpEntity != null ) {
			// 读取所有消息如果不读取所有消息，则HTTPClient将失败
			mHttpEntity.consumeContent();
			mHttpEntity = null;
		}
		mHttpClient = null;
	}
}
