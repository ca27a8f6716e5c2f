/*
 * Runs requests through a single pipeline. add encodes the body and enqueues the request; the
 * dispatcher thread created by start takes requests in FIFO order, performs and parses each one,
 * and hands the result or error to the ResponseDelivery. Requests added before start wait in the
 * queue, and each call to start adds another dispatcher sharing the same queue.
 */
package com.eldetec.common.volley;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 请求队列：一个后台分发线程依次执行请求，结果经 ResponseDelivery 交回主线程。
 */
public class RequestQueue {

    private final BlockingQueue<Request<?>> mQueue = new LinkedBlockingQueue<Request<?>>();

    private final Network mNetwork;

    private final ResponseDelivery mDelivery;

    public RequestQueue(Network network, ResponseDelivery delivery) {
        mNetwork = network;
        mDelivery = delivery;
    }

    /**
     * 启动分发线程
     */
    public void start() {
        Thread dispatcher = new Thread("NetworkDispatcher") {
            @Override
            public void run() {
                while (true) {
                    try {
                        dispatch(mQueue.take());
                    } catch (InterruptedException e) {
                        // An interrupt while waiting on take ends the dispatcher loop.
                        return;
                    }
                }
            }
        };
        // As a daemon, the dispatcher does not keep the process alive on its own.
        dispatcher.setDaemon(true);
        dispatcher.start();
    }

    /**
     * 加入队列；请求体在此刻取自 getParams()
     */
    public <T> Request<T> add(Request<T> request) {
        request.takeParams();
        mQueue.add(request);
        return request;
    }

    private <T> void dispatch(Request<T> request) {
        try {
            NetworkResponse networkResponse = mNetwork.performRequest(request);
            Response<T> response = request.parseNetworkResponse(networkResponse);
            // A parse that returns a failed Response and a VolleyError thrown by the network
            // (timeout, no connection, non-2xx status) both reach postError.
            if (response.isSuccess()) {
                mDelivery.postResponse(request, response);
            } else {
                mDelivery.postError(request, response.error);
            }
        } catch (VolleyError error) {
            mDelivery.postError(request, error);
        }
    }
}
