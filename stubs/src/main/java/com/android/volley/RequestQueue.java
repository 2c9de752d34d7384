// Stand-in for the app's Volley fork (com.android.volley.RequestQueue, obfuscated "h"): runs each
// request over HttpURLConnection on a worker thread and delivers the answer on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;

public class RequestQueue {

    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final Set<Request<?>> current = new HashSet<Request<?>>();
    private final ThreadPoolExecutor pool;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    /**
     * This constructor takes only a thread count, while Volley's queue is built from a Cache and a
     * Network, and its work runs on dispatcher threads that start() launches.
     */
    public RequestQueue(int threads) {
        pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "volley-network");
                t.setDaemon(true);
                return t;
            }
        });
        pool.allowCoreThreadTimeOut(true);
    }

    /**
     * This method does nothing, because add already hands each request to the pool; with Volley,
     * nothing runs until start is called.
     */
    public void start() {
    }

    public void stop() {
        pool.shutdownNow();
    }

    public <T> Request<T> add(final Request<T> request) {
        request.queue = this;
        request.sequence = SEQUENCE.incrementAndGet();
        synchronized (current) {
            current.add(request);
        }
        // The cache is never consulted and shouldCache has no effect here, while Volley sends
        // cacheable requests through its cache dispatcher first.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    public void cancelAll(RequestFilter filter) {
        synchronized (current) {
            for (Request<?> request : current) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }
        }
    }

    public void cancelAll(final Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        cancelAll(new RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return tag.equals(request.getTag());
            }
        });
    }

    void finish(Request<?> request) {
        synchronized (current) {
            current.remove(request);
        }
    }

    private <T> void perform(final Request<T> request) {
        if (request.isCanceled()) {
            request.finish();
            return;
        }
        Response<T> response;
        try {
            NetworkResponse networkResponse = execute(request);
            if (request.isCanceled()) {
                request.finish();
                return;
            }
            // Any status code reaches parseNetworkResponse, so a 404 body can be delivered as a
            // success, while Volley's network layer turns a status outside 200–299 into a
            // ServerError or ClientError.
            response = request.parseNetworkResponse(networkResponse);
            if (response == null) {
                response = Response.error(new VolleyError(networkResponse));
            }
        } catch (VolleyError e) {
            response = Response.error(e);
        } catch (IOException e) {
            response = Response.error(new VolleyError(e));
        } catch (RuntimeException e) {
            response = Response.error(new VolleyError(e));
        }
        final Response<T> answer = response;
        delivery.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    if (answer.isSuccess()) {
                        request.deliverResponse(answer.result);
                    } else {
                        request.deliverError(answer.error);
                    }
                }
                request.finish();
            }
        });
    }

    private NetworkResponse execute(Request<?> request) throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(request.getTimeoutMs());
            connection.setReadTimeout(request.getTimeoutMs());
            connection.setUseCaches(false);
            Map<String, String> headers = request.getHeaders();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            InputStream streamBody = null;
            byte[] body = null;
            int method = request.getMethod();
            if (method == Request.Method.POST) {
                streamBody = request.createInputStreamBody();
                if (streamBody == null) {
                    body = request.getBody();
                }
            }
            connection.setRequestMethod(method == Request.Method.POST ? "POST" : "GET");
            if (streamBody != null || body != null) {
                connection.setDoOutput(true);
                if (connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                }
                OutputStream out = connection.getOutputStream();
                try {
                    if (streamBody != null) {
                        copy(streamBody, out, null, request, -1);
                    } else {
                        out.write(body);
                    }
                } finally {
                    out.close();
                    if (streamBody != null) {
                        streamBody.close();
                    }
                }
            }

            int status = connection.getResponseCode();
            Map<String, String> responseHeaders = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null && !field.getValue().isEmpty()) {
                    responseHeaders.put(field.getKey(), field.getValue().get(0));
                }
            }
            long length = connection.getContentLengthLong();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null && "gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            byte[] data = new byte[0];
            Response.c sink = request.getResultListener();
            if (in != null) {
                try {
                    long read;
                    if (sink != null && (status == 200 || status == 206)) {
                        sink.onStart(status == 206, connection.getContentType());
                        try {
                            read = copy(in, null, sink, request, length);
                        } finally {
                            sink.onComplete();
                        }
                    } else {
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        read = copy(in, buffer, null, request, -1);
                        data = buffer.toByteArray();
                    }
                    if (read >= 0 && length >= 0 && read < length && connection.getContentEncoding() == null) {
                        throw new IOException("answer ended after " + read + " of " + length + " bytes");
                    }
                } finally {
                    in.close();
                }
            }
            return new NetworkResponse(status, data, responseHeaders, length);
        } finally {
            connection.disconnect();
        }
    }

    /** Copies the answer to out or the sink; the byte count, or -1 when cancelled or stopped by the sink. */
    private static long copy(InputStream in, OutputStream out, Response.c sink, Request<?> request, long total)
            throws IOException {
        byte[] buf = new byte[8192];
        long read = 0;
        for (int n; (n = in.read(buf)) > 0; ) {
            if (request.isCanceled()) {
                return -1;
            }
            if (sink != null) {
                if (sink.onData(buf, n, total) != 200) {
                    return -1;
                }
            } else {
                out.write(buf, 0, n);
            }
            read += n;
        }
        return read;
    }
}
