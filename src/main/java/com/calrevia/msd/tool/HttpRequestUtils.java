/*
 * Wraps OkHttpUtils for the app's GET, POST, multipart, download and upload calls, each first
 * checking connectivity and showing a toast instead of sending when offline. The header-taking
 * post and postParamsAndFile also sign the request: headers and params are merged, turned into a
 * URL-style string, signed with RSAUtil using Config.signPrivateKey, and the result is added to
 * headers as "sign". Results and errors reach the caller only through the supplied callback.
 */
package com.calrevia.msd.tool;

import android.content.Context;
import android.util.Log;

import com.calrevia.msd.config.Config;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HttpRequestUtils {

	/**
	 * @param context context对象
	 * @param url 请求地址
	 * @param params 请求参数
	 * @param callback
	 */
	public static void get(Context context, String url,
						   Map<String, String> params, Callback callback) {
		// When offline the callback is never invoked, so the caller gets no error callback, only
		// the toast.
		if (NetworkUtils.isNetworkConnected(context)) {
			MapReplaceNullUtil.replaceNullValue(params);
			// Connect timeout is 15 * 1000 = 15000 ms, the same as the other form requests in this
			// class.
			OkHttpUtils.get().url(url).params(params).build()
					.connTimeOut(15 * 1000).execute(callback);
		} else
			DataUtils.showToast(context, "当前网络不可用,请检查网络");
	}
	public static void get(Context context, String url, Map<String, String> headers,
						   Map<String, String> params, Callback callback) {
		if (NetworkUtils.isNetworkConnected(context)) {
			MapReplaceNullUtil.replaceNullValue(params);
			OkHttpUtils.get().url(url).headers(headers).params(params).build()
					.connTimeOut(15 * 1000).execute(callback);
		} else
			DataUtils.showToast(context, "当前网络不可用,请检查网络");
	}
	/**
	 * @param context context对象
	 * @param url 请求地址
	 * @param params 请求参数
	 * @param callback
	 */
	public static void post(Context context, String url,
							Map<String, String> params, Callback callback) {
		if (NetworkUtils.isNetworkConnected(context)) {
			MapReplaceNullUtil.replaceNullValue(params);
			OkHttpUtils.post().url(url).params(params).build()
					.connTimeOut(15 * 1000).execute(callback);
		} else
			DataUtils.showToast(context, "当前网络不可用,请检查网络");
	}

	public static void post(Context context, String url, Map<String, String> headers,
							Map<String, String> params, Callback callback) {
		if (NetworkUtils.isNetworkConnected(context)) {
			// Params are put after headers, so on a duplicate key the param value wins in the
			// signed string; for example header version=1.0 and param version=2 sign as version=2.
			Map<String, String> keymap = new HashMap<String, String>();
			keymap.putAll(headers);
			keymap.putAll(params);
			//生成签名
			String params1 = "";
			try {
				// If encoding fails, params1 stays empty and the empty string is what gets signed.
				params1 = DataUtils.mapToUrlParams(keymap);
			} catch (UnsupportedEncodingException e) {
			}
			String resultP = "";
			try {
				// If signing throws, the error is only logged and the request goes out with an
				// empty sign header.
				resultP = RSAUtil.sign(params1, Config.signPrivateKey);
			} catch (Exception e) {
				Log.i("Sign Error", e.toString());
			}
			// Line breaks are stripped so the signature fits in one header value. This adds "sign"
			// to the caller's own headers map, after signing, so the signature never covers
			// itself.
			headers.put("sign", resultP.replace("\n", ""));
			MapReplaceNullUtil.replaceNullValue(params);
			OkHttpUtils.post().url(url).headers(headers).params(params).build()
					.connTimeOut(15 * 1000).execute(callback);
		} else
			DataUtils.showToast(context, "当前网络不可用,请检查网络");
	}

	/**
	 * 同时提交参数和文件
	 * @param context
	 * @param url
	 * @param headers
	 * @param params
	 * @param files
	 * @param callback
	 */
	public static void postParamsAndFile(Context context, String url,
							Map<String, String> headers, Map<String, String> params,
                            Map<String, File> files, Callback callback) {
		if (NetworkUtils.isNetworkConnected(context)) {
			Map<String, String> keymap = new HashMap<String, String>();
			keymap.putAll(headers);
			keymap.putAll(params);
			//生成签名
			String params1 = "";
			try {
				params1 = DataUtils.mapToUrlParams(keymap);
			} catch (UnsupportedEncodingException e) {
			}
			String resultP = "";
			try {
				resultP = RSAUtil.sign(params1, Config.signPrivateKey);
			} catch (Exception e) {
				Log.i("Sign Error", e.toString());
			}
			headers.put("sign", resultP.replace("\n", ""));
			MapReplaceNullUtil.replaceNullValue(params);
			PostFormBuilder pb = OkHttpUtils.post().url(url).headers(headers).params(params);
			Set<Map.Entry<String,File>> entries=files.entrySet();
			if(entries!=null){
				Iterator<Map.Entry<String, File>> iterator = entries.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, File> entry = iterator.next();
					String key = entry.getKey();
					File value = entry.getValue();
					// The map key serves as both the form field name and the uploaded file name.
					pb.addFile(key, key, value);
				}
			}
			// Multipart uploads get 30 * 1000 = 30000 ms, double the plain requests.
			pb.build().connTimeOut(30 * 1000).execute(callback);
		} else
			DataUtils.showToast(context, "当前网络不可用,请检查网络");
	}

	/**
	 * 下载文件
	 */
	public static void downloadFile(Context context, String url, MyFileCallBack fileCallBack) {
		if (NetworkUtils.isNetworkConnected(context)) {
			// No timeout is set here, so the library default applies.
			OkHttpUtils.get().url(url).build().execute(fileCallBack);
		} else{
			DataUtils.showToast(context, "当前网络不可用,请检查网络");
		}
	}

	/**
	 * 目前上传文件只支持单个文件上传
	 */
	public static void uploadFile(Context context,String url, File file,
								long timeOut, StringCallback callback) {
		if (NetworkUtils.isNetworkConnected(context)) {
			// timeOut goes straight to connTimeOut, in the same unit as the 15 * 1000 used above.
			OkHttpUtils.postFile().url(url).file(file).build().connTimeOut(timeOut).execute(callback);
		} else
			DataUtils.showToast(context, "当前网络不可用,请检查网络");
	}

	public static void configHttps(InputStream inputStream) {
		// Sets certificates on the shared OkHttpUtils instance, so it affects every later request
		// from this class and belongs before the first request.
		OkHttpUtils.getInstance().setCertificates(inputStream);
	}
}
