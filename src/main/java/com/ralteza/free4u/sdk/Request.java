/*
 * Runs one HTTP GET or POST inside an AsyncTask and passes the response body to a callback. The
 * encoded parameters go after a question mark in the URL for GET, and are written as the UTF-8
 * request body for POST. doInBackground reads the whole response into memory, and onPostExecute
 * hands the text to the callback.
 */
package com.ralteza.free4u.sdk;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP request off the UI thread; the reply ("" when it failed) is handed back on the thread
 * that made the request.
 */
public class Request {
	private static final String TAG = "Ralteza-Request";

	public enum HttpMethod {
		GET, POST
	}

	public interface Callback {
		void onComplete(String response);
	}

	public static void execute(final String url, final RequestParams params, final HttpMethod method,
			final Callback callback) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... none) {
				try {
					String query = params.toString();
					HttpURLConnection connection = (HttpURLConnection) new URL(
							method == HttpMethod.GET ? url + "?" + query : url).openConnection();
					connection.setRequestMethod(method.name());
					// setDoOutput must be set before getOutputStream, or the connection refuses to
					// open an output stream.
					if (method == HttpMethod.POST) {
						connection.setDoOutput(true);
						OutputStream out = connection.getOutputStream();
						out.write(query.getBytes("UTF-8"));
						out.close();
					}
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					// read returns -1 at end of stream, and only the n bytes actually read are
					// copied on each pass.
					for (int n; (n = in.read(buffer)) != -1;) {
						body.write(buffer, 0, n);
					}
					in.close();
					return body.toString("UTF-8");
				} catch (Exception e) {
					Log.w(TAG, "request failed: " + e);
					return "";
				}
			}

			@Override
			protected void onPostExecute(String response) {
				callback.onComplete(response);
			}
		}.execute();
	}
}
