/*
 * Base class for the app's network calls. A subclass fills context, handler, submitFlag and url,
 * implements onSucceed, and calls submit. submit sends a Volley StringRequest on the shared queue,
 * with the body as UTF-8 JSON and headers for user id, app id, token and version. Success text
 * goes to onSucceed. Each failure becomes an empty message on the handler with a fixed code, which
 * BaseActivity.handleMessage turns into a toast.
 */
package com.jalvavan.abilly.asynchttphandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalvavan.abilly.activity.MyApplication;
import com.jalvavan.abilly.context.Constants;
import com.jalvavan.abilly.utils.LogUtils;
import com.jalvavan.abilly.utils.MySingleton;
import com.jalvavan.abilly.utils.NetworkUtils;
import com.jalvavan.abilly.utils.StringUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求父类：子类在构造方法里设置参数，submit发送，成功后由onSucceed解析并通知handler
 *
 */
public abstract class AibiliBaseHandler {

	protected Context context;
	protected Handler handler;
	protected int handlerFlag;
	/** 0 POST(json), 1 GET */
	protected int submitFlag;
	protected String url;
	protected Message msg;
	/**
	 * Available to subclasses for parsing the response in onSucceed.
	 */
	protected Gson gson = new Gson();

	/**
	 * 请求成功，body为返回内容
	 */
	public abstract void onSucceed(String body);

	/**
	 * Queues the request and returns at once; results arrive later through the callbacks.
	 */
	public void submit(final String body) {
		// 无网络
		if (!NetworkUtils.IsHaveInternet(context)) {
			// With no connection it returns before preferences are read or anything is queued.
			handler.sendEmptyMessage(1234567);
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences("first_start_config",
				Context.MODE_PRIVATE);
		// When the user is not logged in, the headers carry "-1" and an empty token.
		final long userID = preferences.getLong("userID", -1);
		final String token = preferences.getString("token", "");
		final String version = MyApplication.versionName;
		String requestUrl = StringUtils.initUrl(url, context);
		// Only 1 selects GET; any other value, 0 or otherwise, sends a POST.
		int method = submitFlag == 1 ? Request.Method.GET : Request.Method.POST;
		LogUtils.d("AibiliBaseHandler", requestUrl + " " + body);

		// Volley delivers both callbacks on the main thread, so onSucceed and the handler messages
		// run there.
		StringRequest request = new StringRequest(method, requestUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				onSucceed(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e("AibiliBaseHandler", "" + error);
				// The order matters: a timeout gives 9999, then a ServerError or any error that
				// carries an HTTP response gives 1000, and everything else, such as no connection,
				// gives 0.
				if (error instanceof TimeoutError) {
					handler.sendEmptyMessage(9999);// 网络连接超时
				} else if (error instanceof ServerError || error.networkResponse != null) {
					handler.sendEmptyMessage(1000);// 服务器异常
				} else {
					handler.sendEmptyMessage(0);// 网络不给力(NoConnectionError等)
				}
			}
		}) {
			// Values are captured when submit runs, so a login that happens later does not change
			// a request already queued.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<>();
				headers.put("Content-Type", "application/json; charset=utf-8");
				headers.put("userID", userID + "");
				headers.put("appID", Constants.APP_ID);
				headers.put("token", token);
				headers.put("version", version);
				return headers;
			}

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}

			// Volley writes a body only for methods that carry one, such as POST; for GET it is
			// not sent.
			@Override
			public byte[] getBody() throws AuthFailureError {
				try {
					return body.getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// UTF-8 is a standard charset that every JVM supports, so this branch is not
					// expected to run.
					handler.sendEmptyMessage(9997);// 字节转换异常
					return null;
				}
			}
		};
		MySingleton.getInstance(context).addToRequestQueue(request);
	}
}
