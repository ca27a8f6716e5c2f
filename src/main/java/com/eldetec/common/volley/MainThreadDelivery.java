/*
 * Moves request results from the dispatcher thread to the main thread: each post creates a Handler
 * on the main Looper and runs the success or error callback there, followed by the optional
 * runnable. postError wraps the error in a failed Response so both cases take the same path.
 */
package com.eldetec.common.volley;

import android.os.Handler;
import android.os.Looper;

/**
 * 把请求结果投递到主线程的 Looper 上，在那里回调监听者
 */
public class MainThreadDelivery implements ResponseDelivery {

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        postResponse(request, response, null);
    }

    @Override
    public void postResponse(final Request<?> request, final Response<?> response, final Runnable runnable) {
        // 每次投递时才取主 Looper
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                if (response.isSuccess()) {
                    ((Request<Object>) request).deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
                // The extra runnable runs after the listener callback, on the main thread as well.
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        postResponse(request, Response.error(error));
    }
}
