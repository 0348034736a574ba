/*
 * Sends HTTP requests through one shared Volley queue built on OkHttpStack and receives string
 * responses. Five asynchronous helpers each build a StringRequest for the caller's method and URL,
 * optionally attach headers, form parameters and a tag, apply the same timeout and retry policy,
 * and enqueue it. Results return through an OnRequestListener, and any tagged request can be
 * dropped with cancelAll. callRequestPost instead waits on a RequestFuture and hands the body
 * straight back to its caller.
 */
package com.quarolor.utils.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quarolor.utils.application.GlobalApplication;
import com.quarolor.utils.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.ExecutionException;

public class Http {
    /**
     * Log tag for the enqueued URL; addRequest's failure log uses a different, fixed tag.
     */
    private static final String TAG = Http.class.getSimpleName();
    /**
     * Initial timeout of 5000 ms. With the backoff multiplier of 1.0 used below, a retry after a
     * timeout gets 5000 + 5000 × 1.0 = 10000 ms, so one call can run about 15 s before failing.
     */
    private static final int CONNECTION_TIMEOUT = 5 * 1000;//超时时间
    /**
     * One retry after the first attempt, so each request is tried at most twice.
     */
    public static final int TIMES_OF_RETRY = 1;//重试次数

    /**
     * Created once when the class loads, so GlobalApplication.getInstance() must already return a
     * usable context by the time any Http member is first touched.
     */
    public static RequestQueue requestQueue = Volley.newRequestQueue(GlobalApplication.getInstance(), new OkHttpStack());

    /**
     * Not instantiable, since every member is static.
     */
    private Http() {
    }

    /**
     * Cancels only requests carrying this tag; Volley delivers no callback for a cancelled
     * request, so its listener stays silent.
     */
    public static void cancelAll(Object tag) {
        requestQueue.cancelAll(tag);
    }


    /**
     * Callback used by all asynchronous helpers; the success value is the String body from
     * StringRequest, typed as Object because the listener is raw.
     */
    public interface OnRequestListener {
        void onSuccessResponse(Object response);

        void onErrorResponse(VolleyError error);
    }

    /**
     * 获取响应数据的接口
     *
     **/

    public static void addRequest(final OnRequestListener listener, String url,
                                  int methodType, Object tag, final Map map) {
        // Here map is the form body, not the headers as in the other helpers, and getHeaders adds
        // nothing; methodType picks the verb.
        StringRequest request = new StringRequest(methodType, url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // Volley runs this on the main thread by default; a null listener is
                        // allowed, and the body is then discarded.
                        if (listener != null) {
                            listener.onSuccessResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only this helper logs failures, and it logs the error's cause rather than the
                // error itself.
                LogUtils.i("GetDeviceInfoModel", "http request " + error.getCause());
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The map becomes the request body through Volley's getBody, form-encoded as UTF-8
                // by default; super returns null, which means no body.
                if (map != null) {
                    return map;
                } else {
                    return super.getParams();
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return super.getHeaders();
            }
        };
        // Without a tag, the request cannot be reached by cancelAll.
        if (tag != null) {
            request.setTag(tag);
        }
        request.setRetryPolicy(new DefaultRetryPolicy(CONNECTION_TIMEOUT, TIMES_OF_RETRY, 1.0f));
        // Enqueuing hands the request to Volley's worker threads, so this method returns at once.
        requestQueue.add(request);
        // Logs the URL after enqueuing, at debug level; addRequestPost logs at info level instead.
        LogUtils.d(TAG, request.getUrl());
    }

    //=============================put 请求========================
    public static void addRequestPut(final OnRequestListener listener, String url,
                                     int methodType, Object tag, final Map map, final Map bodyMap) {
        // map carries the headers and bodyMap the form body; nothing here forces PUT, because
        // methodType decides the verb.
        StringRequest request = new StringRequest(methodType, url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        if (listener != null) {
                            listener.onSuccessResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike addRequest, failures are not logged here.
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                if (bodyMap != null) {
                    return bodyMap;
                } else {
                    return super.getParams();
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (map != null) {
                    return map;
                } else {
                    return super.getHeaders();
                }
            }
        };
        if (tag != null) {
            request.setTag(tag);
        }
        request.setRetryPolicy(new DefaultRetryPolicy(CONNECTION_TIMEOUT, TIMES_OF_RETRY, 1.0f));
        requestQueue.add(request);
        LogUtils.d(TAG, request.getUrl());
    }

    //=============== get  请求===========================
    public static void addRequestGet(final OnRequestListener listener, String url,
                                     int methodType, Object tag, final Map map) {

        // With no getParams override, only headers and whatever query string is already in url
        // reach the server; methodType, not the method name, sets the verb.
        StringRequest request = new StringRequest(methodType, url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        if (listener != null) {
                            listener.onSuccessResponse(response);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);

                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A null map falls back to Volley's default headers, which are empty.
                if (map != null) {
                    return map;
                } else {
                    return super.getHeaders();
                }
            }
        };
        if (tag != null) {
            request.setTag(tag);
        }
        request.setRetryPolicy(new DefaultRetryPolicy(CONNECTION_TIMEOUT, TIMES_OF_RETRY, 1.0f));
        requestQueue.add(request);
        LogUtils.d(TAG, request.getUrl());
    }

    //============DELETE 请求===========
    public static void addRequestDelete(final OnRequestListener listener, String url,
                                        int methodType, Object tag, final Map map) {

        // Same shape as addRequestGet: headers only, so any identifier must already be part of
        // url.
        StringRequest request = new StringRequest(methodType, url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        if (listener != null) {
                            listener.onSuccessResponse(response);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (map != null) {
                    return map;
                } else {
                    return super.getHeaders();
                }
            }
        };
        if (tag != null) {
            request.setTag(tag);
        }
        request.setRetryPolicy(new DefaultRetryPolicy(CONNECTION_TIMEOUT, TIMES_OF_RETRY, 1.0f));
        requestQueue.add(request);
        LogUtils.d(TAG, request.getUrl());
    }

    //=============POST 请求========
    public static void addRequestPost(final OnRequestListener listener, String url,
                                      int methodType, Object tag, final Map map, final Map bodyMap) {
        // Identical to addRequestPut apart from the info-level URL log; the verb again comes from
        // methodType.
        StringRequest request = new StringRequest(methodType, url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        if (listener != null) {
                            listener.onSuccessResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                if (bodyMap != null) {
                    return bodyMap;
                } else {
                    return super.getParams();
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (map != null) {
                    return map;
                } else {
                    return super.getHeaders();
                }
            }
        };
        if (tag != null) {
            request.setTag(tag);
        }
        request.setRetryPolicy(new DefaultRetryPolicy(CONNECTION_TIMEOUT, TIMES_OF_RETRY, 1.0f));
        requestQueue.add(request);
        LogUtils.i(TAG, request.getUrl());
    }

    //同步post请求
    public static String callRequestPost(String url, final Map map,final Map bodyMap) throws ExecutionException, InterruptedException {
        // The future serves as both success and error listener, so get() either returns the String
        // body or throws ExecutionException wrapping the VolleyError.
        RequestFuture<String> future = RequestFuture.newFuture();
        // Always POST, unlike the asynchronous helpers, and no tag is set, so cancelAll cannot
        // stop it.
        StringRequest request = new StringRequest(Request.Method.POST, url,future,future) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (map != null) {
                    return map;
                } else {
                    return super.getHeaders();
                }
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                if (bodyMap != null) {
                    return bodyMap;
                } else {
                    return super.getParams();
                }
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(CONNECTION_TIMEOUT, TIMES_OF_RETRY, 1.0f));
        requestQueue.add(request);
        // Blocks with no time limit until Volley delivers; since delivery goes to the main thread
        // by default, calling this on the main thread would not return.
        return future.get();
    }

}
