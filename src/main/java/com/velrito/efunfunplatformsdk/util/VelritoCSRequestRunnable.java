/*
 * Performs one customer-service request per instance on the thread that runs it, chosen by
 * fromType. The request lists questions, fetches one question's detail, submits a question or
 * posts a user reply. Each branch builds a GET URL from the entity's fields and calls
 * AndroidHttpAccess.httpGet. The raw result goes to the optional Handler in a Bundle, and then to
 * the platform CS listener's onCSResult if the result is non-empty and a listener is registered.
 * run() prepares a Looper for the thread first and quits it at the end.
 */
package com.velrito.efunfunplatformsdk.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.velrito.efunfunplatformsdk.dto.VelritoCSQuestionEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * CS请求工具类
 */
public class VelritoCSRequestRunnable implements Runnable {
	
	protected VelritoPlatform mVelritoPlatform = VelritoPlatform.getInstance();
	private String tag = "VelritoRequestRunnable";
	
	private int fromType;
	private String velritoID;
	private VelritoCSQuestionEntity entity;
	/**
	 * Null when built with the three-argument constructor; results then reach only the platform's
	 * CS listener.
	 */
	private Handler handler;
	
	private final String  GET_QUESTION_LIST_URL = "http://csapps.gamesdk.example/question/gameQuestion.do?method=js_getQuestionListMobile";
	private final String GET_QUESTION_DETAIL_URL = "http://csapps.gamesdk.example/question/gameQuestion.do?method=js_getQuestionMobile";
	
	private final String SUBMIT_QUESTION_URL="http://csapps.gamesdk.example/question/gameQuestion.do?method=js_questionMobile";
	
	private final String USER_RESPONSE_URL= "http://csapps.gamesdk.example/question/gameQuestion.do?method=js_answerMobile";

	public VelritoCSRequestRunnable(int fromType, String velritoID,
			VelritoCSQuestionEntity entity) {
		this.fromType = fromType;
		this.velritoID = velritoID;
		this.entity = entity;
	}

	public VelritoCSRequestRunnable(int fromType, String velritoID,
			VelritoCSQuestionEntity entity, Handler handler) {
		this.fromType = fromType;
		this.velritoID = velritoID;
		this.entity = entity;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Throws if the thread already has a Looper, so each instance needs a thread without one,
		// such as a freshly started Thread.
		Looper.prepare();
		// A fromType outside the four CS codes runs no request and notifies neither the handler
		// nor the listener.
		switch (fromType) {
		case VelritoConstant.CS_GET_QUESTION_LIST:  // 获取问题列表
			getQuestionList();
			break;
		case VelritoConstant.CS_GET_QUESTION_DETAIL:  // 查询问题详细信息
			getQuestionDetail();
			break;
		case VelritoConstant.CS_SUBMIT_QUESTION:  // 提交问题
			submitQuestion();
			break;
		case VelritoConstant.CS_RESPONSES_QUESTION: // 用户回复问题
			userResponseQuestion();
			break;
		}
		// Calling quitSafely before loop() makes loop() return once messages already due are
		// handled, instead of blocking the thread.
		Looper.myLooper().quitSafely();
		Looper.loop();
	}

	/**
	 * 用户回复问题
	 */
	private void userResponseQuestion() {
		// Only logs; a null entity still throws NullPointerException on the next statement, which
		// is not caught here and ends run().
		printNull();
		try {
			// Only the reply content is URL-encoded in UTF-8, with spaces becoming +, and a null
			// content makes URLEncoder throw NullPointerException. gqid and userid are appended as
			// they are.
			String getUrl = USER_RESPONSE_URL
					+ "&gqid=" + entity.getGqid()
					+ "&userid=" + entity.getUserid()
					+ "&content=" + URLEncoder.encode(entity.getResponseContent(),VelritoConstant.ENCODING);
			String resultString = AndroidHttpAccess.httpGet(getUrl);
			if(handler != null){
				// The handler is told on every call, with rst possibly null and code 2000 each
				// time, so a receiver has to check rst itself.
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("rst", resultString);
				data.putInt("fromType", fromType);
				data.putInt(VelritoConstant.CODE, 2000);
				msg.setData(data);
				handler.sendMessage(msg);
			}
			// A null or empty result, or no registered listener, ends the call here after the
			// handler was already notified.
			if (resultString == null || "".equals(resultString) || VelritoPlatform.getInstance().getVelritoCSListener() == null) {
				return;
			}
			VelritoPlatform.getInstance().getVelritoCSListener().onCSResult(resultString);
		} catch (UnsupportedEncodingException e) {
			Log.e(tag, e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 参数为空时打印日志
	 */
	private void printNull() {
		if(velritoID == null || "".equals(velritoID.trim())){
			Log.e(tag, "\u951f\u65a4\u62f7\u951f\u754c\u4e0d\u951f\u65a4\u62f7\u951f\u65a4\u62f7 ");
		}
		if(entity == null){
			Log.e(tag, "\u5b9e\u951f\u65a4\u62f7\u4e3a\u951f\u65a4\u62f7");
		}
		if(handler == null){
			Log.e(tag, "handler \u4e3a\u951f\u65a4\u62f7");
		}
	}

	/**
	 * 用户中心根据选中问题(gqid)，查询问题详细信息。
	 */
	private void getQuestionDetail() {
		
		printNull();
		// gqid and userid are concatenated without URL encoding.
		String getUrl = GET_QUESTION_DETAIL_URL + "&gqid="
				+ entity.getGqid() + "&userid=" + entity.getUserid();
		
		
		String resultString = AndroidHttpAccess.httpGet(getUrl);
		if(handler != null){
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("rst", resultString);
			data.putInt("fromType", fromType);
			data.putInt(VelritoConstant.CODE, 2000);
			msg.setData(data);
			handler.sendMessage(msg);
		}
		if (resultString == null || "".equals(resultString) || VelritoPlatform.getInstance().getVelritoCSListener() == null) {
			return;
		}
		VelritoPlatform.getInstance().getVelritoCSListener().onCSResult(resultString);

	}

	/**
	 * 获取问题列表
	 */
	private void getQuestionList() {
		printNull();
		// pageid, pagesize and userid are appended without URL encoding.
		String getUrl = GET_QUESTION_LIST_URL + "&pageid="
				+ entity.getPageid() + "&pagesize=" + entity.getPagesize()
				+ "&userid=" + entity.getUserid();
		
		
		String resultString = AndroidHttpAccess.httpGet(getUrl);
		if(handler != null){
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("rst", resultString);
			data.putInt("fromType", fromType);
			data.putInt(VelritoConstant.CODE, 2000);
			msg.setData(data);
			handler.sendMessage(msg);
		}
		if (resultString == null || "".equals(resultString) || VelritoPlatform.getInstance().getVelritoCSListener() == null) {
			return;
		}
		VelritoPlatform.getInstance().getVelritoCSListener().onCSResult(resultString);
	}

	/**
	 * 用户中心提交问题
	 */
	private void submitQuestion() {

		printNull();

		try {
			// The text fields gname, sname, grole, title and content are each UTF-8 URL-encoded
			// and must be non-null. type, coop and userid go in raw, and the whole submission
			// travels in the GET query string.
			String getUrl = SUBMIT_QUESTION_URL + "&type="
					+ entity.getType() + "&gname=" + URLEncoder.encode(entity.getGname(),VelritoConstant.ENCODING) + "&sname="
					+ URLEncoder.encode(entity.getSname(),VelritoConstant.ENCODING) + "&grole="
					+ URLEncoder.encode(entity.getGrole(),VelritoConstant.ENCODING) + "&title="
					+ URLEncoder.encode(entity.getTitle(),VelritoConstant.ENCODING) + "&content="
					+ URLEncoder.encode(entity.getContent(),VelritoConstant.ENCODING) + "&coop="
					+ entity.getCoop() + "&userid=" + entity.getUserid();
			// Logs the complete URL, including the user's submitted text, at info level.
			Log.i(tag, getUrl);

			String resultString = AndroidHttpAccess.httpGet(getUrl);
			if(handler != null){
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("rst", resultString);
				data.putInt("fromType", fromType);
				data.putInt(VelritoConstant.CODE, 2000);
				msg.setData(data);
				handler.sendMessage(msg);
			}
			if (resultString == null || "".equals(resultString) || VelritoPlatform.getInstance().getVelritoCSListener() == null) {
				return;
			}
			VelritoPlatform.getInstance().getVelritoCSListener().onCSResult(resultString);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
