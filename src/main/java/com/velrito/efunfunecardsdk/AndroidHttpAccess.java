/*
 * Sends blocking HTTP requests with the Apache client and returns the response body as a string
 * with every line break removed. The result is null when the status is not 200 or when an
 * exception is thrown inside the request block. Each call builds its own DefaultHttpClient with a
 * 50-second connect timeout, so calls share no connection state. eregi_replace is the common
 * helper that strips the line breaks from each body.
 */
package com.velrito.efunfunecardsdk;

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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AndroidHttpAccess {  
	
	private static final String tag = "HttpAccess";

	/**
	 * Adds every header entry to a POST that has no body. headerParams must not be null: iterating
	 * a null map throws inside the try, which is caught and logged, and the method returns null.
	 */
	public static String httpPost(String url,Map<String, String> headerParams) { 
		String strResult = null; 
		try {           

			HttpPost httpRequest = new HttpPost(url);
			Iterator<String> iterator = headerParams.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				httpRequest.addHeader(key, headerParams.get(key));
			}

			DefaultHttpClient defaultHttpClient = new DefaultHttpClient(); 
			// CONNECTION_TIMEOUT bounds only the time to set up the connection, here 50000 ms.
			defaultHttpClient.getParams().setParameter(   
					CoreConnectionPNames.CONNECTION_TIMEOUT, 50000);   
			HttpResponse httpResponse = defaultHttpClient.execute(httpRequest); 

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				strResult = eregi_replace("(\\r\\n|\\r|\\n|\\n\\r)", "", strResult);
				Log.e(tag, " strResult: " + strResult);
			} else {
				Log.e(tag, "Error Response: "+ httpResponse.getStatusLine().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "Exception: " + e.getLocalizedMessage());
		}  	        
		return strResult;  
	}  

	/**
	 * Follows the same flow as the header-only variant, but headerParams may be null and is then
	 * skipped. bodyParams is sent as a UTF-8 form-encoded body in the map's iteration order. A
	 * null bodyParams throws inside the try and yields null like any other failure.
	 */
	public static String httpPost(String url,Map<String, String> headerParams, Map<String, String> bodyParams) {  
		String strResult = null; 
		try {           

			HttpPost httpRequest = new HttpPost(url);
			if (headerParams != null) {
				Iterator<String> iterator = headerParams.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					httpRequest.addHeader(key, headerParams.get(key));
				}
			}

			//New UrlEncodedFormEntity for POST transfer 
			List<NameValuePair> params = new ArrayList<NameValuePair>();   
			Iterator<String> iterator  = bodyParams.keySet().iterator(); 
			while (iterator.hasNext()) {
				String key = iterator.next();
				params.add(new BasicNameValuePair(key, bodyParams.get(key)));
			}
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8)); 

			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();  
			defaultHttpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 50000); 
			HttpResponse httpResponse = defaultHttpClient.execute(httpRequest); 

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				strResult = eregi_replace("(\\r\\n|\\r|\\n|\\n\\r)", "", strResult);
			} else {
				Log.e(tag, "Error Response: "+ httpResponse.getStatusLine().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "Exception: " + e.getLocalizedMessage());
		}  	        
		return strResult;  
	}  

	/**
	 * Unlike the POST methods, a null url throws out of this method, because indexOf runs before
	 * the try block.
	 */
	public static String httpGet(String url) {
		// Only the part before the query is logged; the query can carry card data
		int queryStart = url.indexOf('?');
		Log.i(tag, queryStart >= 0 ? url.substring(0, queryStart) : url);
		HttpGet httpRequest = new HttpGet(url);
		String strResult = null;   
		try {   	         
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();  
			defaultHttpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 50000); 
			HttpResponse httpResponse = defaultHttpClient.execute(httpRequest); 
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
				strResult = eregi_replace("(\\r\\n|\\r|\\n|\\n\\r)", "", strResult);
			} else {
				Log.e(tag, "Error Response: "+ httpResponse.getStatusLine().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, "Exception: " + e.getLocalizedMessage());
		}
		return strResult;
	} 

	/**
	 * Runs the replacement only after a case-insensitive find shows at least one match; replaceAll
	 * then uses strFrom as written. With the line-break pattern used above, "a\r\nb\nc" becomes
	 * "abc". The alternation tries \r\n first, so a CRLF pair is removed as one match. A null
	 * strTarget throws from matcher().
	 */
	public static String eregi_replace(String strFrom, String strTo, String strTarget) {  
		String strPattern = "(?i)" + strFrom;  
		Pattern p = Pattern.compile(strPattern);  
		Matcher m = p.matcher(strTarget);  
		if(m.find()) {  
			return strTarget.replaceAll(strFrom, strTo);  
		} else {  
			return strTarget;  
		}  
	}  
}
