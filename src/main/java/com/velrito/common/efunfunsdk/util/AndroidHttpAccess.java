/*
 * Wraps Apache HttpClient in static helpers that send a UTF-8 form POST (optionally with headers)
 * or a GET and return the body as a string, or download and decode an image into a Bitmap. Each
 * call builds its own client with the same two timeouts, executes once, keeps the body only on
 * status 200, and shuts the connection manager down when execute returns normally. String results
 * follow one convention: the body on 200, null on any other status (logged), the REQUEST_FAILED
 * text on any exception, and a fixed message when no parameters are given. A case-insensitive
 * regex replace helper sits alongside.
 */
package com.velrito.common.efunfunsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AndroidHttpAccess {
	/** 連接超時 */
	private final static String REQUEST_FAILED = "連接超時,請重試！";
	/* 请求超时时间 */ 
	private static final int timeoutConnection = 30000;
	/* 读取数据超时时间 */
	private static final int timeoutSocket = 10000;
	private static final String tag = AndroidHttpAccess.class.getSimpleName();
	
	/**
	 * Sends each bodyParams entry as one name/value pair of a UTF-8 urlencoded form, in the map's
	 * iteration order. A null map returns a fixed message string without any network call; an
	 * empty map still sends a POST with an empty form.
	 */
	public static String httpPost(String url, Map<String, String> bodyParams) {
		String strResult = null;
		if(bodyParams != null) {
			try {
                HttpPost httpRequest =new HttpPost(url);
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                Iterator<String> bodyitr = bodyParams.keySet().iterator();
                String key;
    			while (bodyitr.hasNext()) {
    				key = bodyitr.next();
    				params.add(new BasicNameValuePair(key, bodyParams.get(key)));
    			}
                
                httpRequest.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
                DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
                HttpResponse httpResponse = httpclient.execute(httpRequest);
                // Only status 200 yields a body; any other status leaves strResult null, so the
                // caller gets null rather than the status text, which goes only to the log.
                if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                    strResult=EntityUtils.toString(httpResponse.getEntity());
                }
                else {
                	VelritoLog.e(tag, "Error Response: "+httpResponse.getStatusLine().toString());
                }
                // Runs after the body has been read fully into a string, so closing the
                // connections here does not lose the result.
                httpclient.getConnectionManager().shutdown();
            } 
            catch (Exception e) {
            	strResult = REQUEST_FAILED;
            	VelritoLog.e(tag, "Exception: " + e.getLocalizedMessage());
            }
		}
		else {
			strResult = "bodyParams is null !";
		}
        
        return strResult;
	}
	
	/**
	 * Same POST as the single-map overload, plus each headerParams entry added with addHeader,
	 * which appends rather than replaces. Either map may be null: with headers only the POST
	 * carries no entity, and only when both are null is the fixed message returned without a
	 * request. Elapsed time in milliseconds is logged for every attempted request, including ones
	 * that throw.
	 */
	public static String httpPost(String url, Map<String, String> headerParams, Map<String, String> bodyParams) {
		String strResult = null;
		long start = System.currentTimeMillis();
		if(headerParams != null || bodyParams != null) {
        	try {
                HttpPost httpRequest =new HttpPost(url);
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                
                String key;
                
                if(headerParams != null) {
                	Iterator<String> itr = headerParams.keySet().iterator();
        			while (itr.hasNext()) {
        				key = itr.next();
        				httpRequest.addHeader(key, headerParams.get(key));
        			}
                }
                
                if(bodyParams != null) {
                	List<NameValuePair> params = new ArrayList<NameValuePair>();
                	Iterator<String> bodyitr = bodyParams.keySet().iterator();
        			while (bodyitr.hasNext()) {
        				key = bodyitr.next();
        				params.add(new BasicNameValuePair(key, bodyParams.get(key)));
        			}
        			httpRequest.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
                }
                
                DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
                HttpResponse httpResponse = httpclient.execute(httpRequest);
                if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                    strResult=EntityUtils.toString(httpResponse.getEntity());
                }
                else {
                	VelritoLog.e(tag, "Error Response: "+httpResponse.getStatusLine().toString());
                }
                httpclient.getConnectionManager().shutdown();
            } 
            catch (Exception e) {
            	strResult = REQUEST_FAILED;
            	VelritoLog.e(tag, "Exception: " + e.getLocalizedMessage());
            }
        	long end = System.currentTimeMillis();
        	VelritoLog.i(tag, "request time: " + (end - start));
		}
		else {
			strResult = "headerParams and bodyParams both is null !";
		}
        
        return strResult;
	}
	
    /**
     * GET with the same timeouts and result convention as httpPost. There is no null check on url:
     * a null or malformed URL makes HttpGet throw, which the catch turns into REQUEST_FAILED.
     */
    public static String httpGet(String url) {
    	String strResult = null;
    	try{
            HttpGet httpRequest =new HttpGet(url);
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                strResult=EntityUtils.toString(httpResponse.getEntity());
            }
            else {
            	VelritoLog.e(tag, "Error Response: "+httpResponse.getStatusLine().toString());
            }
            httpclient.getConnectionManager().shutdown();
        } 
        catch (Exception e) {
        	strResult = REQUEST_FAILED;
        	VelritoLog.e(tag, "Exception: " + e.getLocalizedMessage());
        }
    	
    	return strResult;
    }
    
    /**
     * Downloads url and decodes the response stream into a Bitmap. Returns null on a non-200
     * status, on any exception, and when BitmapFactory cannot decode the bytes.
     */
    public static Bitmap getPicture(String url) {
    	Bitmap bitmap = null;
    	try {
            HttpGet httpRequest =new HttpGet(url);
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            // Decoding reads straight from the live entity stream, so it must finish before
	            // the connection manager is shut down below.
	            bitmap = BitmapFactory.decodeStream(httpResponse.getEntity().getContent());
            }
            else {
            	VelritoLog.e(tag, "Error Response: "+httpResponse.getStatusLine().toString());
            }
            
            httpclient.getConnectionManager().shutdown();
    	}catch(Exception e){
    		VelritoLog.e(tag, e.getMessage());
    	} 
        
        return bitmap;
    }

	
	/**
	 * strFrom is a Java regex, not a literal, with the (?i) flag prepended, and strTo is a
	 * replacement string in which $ and backslash are special. Example: eregi_replace("ab", "x",
	 * "AbcaB") finds "Ab", then replaceAll also matches "aB" and gives "xcx". With no match the
	 * same strTarget object comes back unchanged.
	 */
	public static String eregi_replace(String strFrom, String strTo, String strTarget)
	{
		// 把要搜寻的字串指定一个模式
		String strPattern = "(?i)"+strFrom;
		Pattern p = Pattern.compile(strPattern);
		// 用上面指定的模式来查找目标字串
		Matcher m = p.matcher(strTarget);
		// 若找不到相符合的子字串就不用置换直接传回原字串
		if (!m.find())
			return strTarget;
		else
			// 置换并传回
			return strTarget.replaceAll(strPattern, strTo);
	}
	
	/**
	 * Runs one GET against a fixed local address and prints the result, which may be null or the
	 * failure text.
	 */
	public static void main(String[] args) {
		String url = "http://10.0.2.2:8080/mytest/query.do?method=testPost";
		String rst = httpGet(url);
		System.out.println("rst=" + rst);
	}
}
