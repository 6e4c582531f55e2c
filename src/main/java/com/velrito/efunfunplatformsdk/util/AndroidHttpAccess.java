/*
 * Sends blocking HTTP GET and POST requests with the Apache client and returns the body as a
 * string with every line break removed. It returns null when the status is not 200 or an exception
 * is caught. Each call builds its own DefaultHttpClient with a 50-second connection timeout and
 * sends the request. A 200 body is then passed through eregi_replace, which strips line breaks by
 * regex. Calls share no state beyond the log tag, and each one blocks its calling thread.
 */
package com.velrito.efunfunplatformsdk.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 请求工具类
 */
public class AndroidHttpAccess {

	private static final String tag = "HttpAccess";
	
	/**
	 * 发送POST请求 不带参数
	 * @param url 请求地址
	 * @return 服务器响应结果
	 */
	public static String httpPost(String url, Map<String, String> headerParams) {
		String strResult = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			// headerParams must not be null here: a null map throws inside the try, is caught
			// below, and the method returns null without sending anything. This overload attaches
			// no body.
			Iterator<String> itr = headerParams.keySet().iterator();
			String key = null;
			while (itr.hasNext()) {
				key = itr.next();
				httpRequest.addHeader(key, headerParams.get(key));
			}
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			// CONNECTION_TIMEOUT, in milliseconds, bounds only establishing the connection;
			// waiting for response data is not limited by this setting.
			defaultHttpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 50000); // 请求超时 50秒
			HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
			// 如果状态码为200
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				strResult = eregi_replace("(\\r\\n|\\r|\\n|\\n\\r)", "", strResult);
				// Logs the whole response body at error level on every successful call.
				Log.e(tag, " strResult: " + strResult);
			} else {
				Log.e(tag, "Error Response: " + httpResponse.getStatusLine().toString());
			}
		} catch (Exception e) {
			// Every failure ends here and leaves strResult null, whether it is a null header map,
			// an unreachable host or a connect timeout.
			e.printStackTrace();
			Log.e(tag, "Exception: " + e.getLocalizedMessage());
		}
		return strResult;
	}
	public static String httpPost(String url, Map<String, String> headerParams,Map<String, String> bodyParams) {
		String strResult = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			// Unlike the first overload, a null header map is allowed and simply skips adding
			// headers.
			if (headerParams!=null) {
				// Add your data
				Iterator<String> itr = headerParams.keySet().iterator();
				String key = null;
				while (itr.hasNext()) {
					key = itr.next();
					httpRequest.addHeader(key, headerParams.get(key));
				}
			}
			
			 List<NameValuePair> params = new ArrayList<NameValuePair>(2);;
			// Add your data
			Iterator<String> bodyitr = bodyParams.keySet().iterator();
			String key = null;
			while (bodyitr.hasNext()) {
				key = bodyitr.next();
				params.add(new BasicNameValuePair(key, bodyParams.get(key)));
			}
			// Sends the pairs as an application/x-www-form-urlencoded body in UTF-8, so {name=a b}
			// is sent as name=a+b.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			defaultHttpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 50000); // 请求超时 50秒
			HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
			// 如果状态码为200
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				strResult = eregi_replace("(\\r\\n|\\r|\\n|\\n\\r)", "", strResult);
			} else {
				Log.e(tag, "Error Response: " + httpResponse.getStatusLine().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "Exception: " + e.getLocalizedMessage());
		}
		return strResult;
	}

	/**
	 * 发送GET请求
	 * @param url 请求地址
	 * @return 服务器响应结果
	 */
	public static String httpGet(String url) {
		// Logs the full URL, query string included, at info level.
		Log.i(tag,url);
		// Created outside the try, so a string that java.net.URI cannot parse throws
		// IllegalArgumentException to the caller instead of returning null.
		HttpGet httpRequest = new HttpGet(url);
		String strResult = null;
		try {
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			defaultHttpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 50000); // 请求超时 50秒
			HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
			// 如果状态码为200
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				strResult = eregi_replace("(\\r\\n|\\r|\\n|\\n\\r)", "", strResult);
			} else {
				Log.e(tag, "Error Response: " + httpResponse.getStatusLine().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "Exception: " + e.getLocalizedMessage());
		}
		return strResult;
	}
	
	/**
	 * Treats strFrom as a regular expression and first looks for a match with the case-insensitive
	 * flag (?i) prepended. Only on a match does it return replaceAll with strFrom as given. strTo
	 * follows replaceAll rules, so $ and backslash are special in it. With the newline pattern
	 * used above, "a\r\nb\nc" becomes "abc", and text with no match comes back as the same object.
	 */
	public static String eregi_replace(String strFrom, String strTo, String strTarget) {
		String strPattern = "(?i)" + strFrom;
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strTarget);
		if (m.find()) {
			return strTarget.replaceAll(strFrom, strTo);
		}
		return strTarget;
	}
}
