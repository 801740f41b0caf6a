// Stand-in for the Volley fork the app calls (not served by any registry): runs requests on worker threads, delivers on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestQueue {
    private final Cache cache;
    private final Network network;
    private final List<Request<?>> waiting = new ArrayList<Request<?>>();
    private ThreadPoolExecutor executor;

    public RequestQueue(Cache cache, Network network) {
        this.cache = cache;
        this.network = network;
    }

    /** Starts the worker threads; requests added before run now. */
    public synchronized void start() {
        executor = new ThreadPoolExecutor(4, 4, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "Volley");
                        t.setDaemon(true);
                        return t;
                    }
                });
        executor.allowCoreThreadTimeOut(true);
        for (Request<?> request : waiting) {
            submit(request);
        }
        waiting.clear();
    }

    public synchronized <T> Request<T> add(Request<T> request) {
        if (executor == null) {
            waiting.add(request);
        } else {
            submit(request);
        }
        return request;
    }

    private <T> void submit(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = cache.get(request.getUrl());
                    boolean fetched = data == null;
                    if (fetched) {
                        data = network.performRequest(request);
                    }
                    final T result = request.parseResponse(data);
                    if (fetched) {
                        cache.put(request.getUrl(), data);
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverResponse(result);
                        }
                    });
                } catch (Exception e) {
                    Log.d(VolleyLog.TAG, "Request failed: " + request.getUrl(), e);
                    final VolleyError error = e instanceof VolleyError ? (VolleyError) e : new VolleyError(e);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverError(error);
                        }
                    });
                }
            }
        });
    }
}
