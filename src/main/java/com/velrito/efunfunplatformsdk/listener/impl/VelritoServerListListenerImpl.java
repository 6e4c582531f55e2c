/*
 * Turns a server-list reply into shared platform state and a Handler message. onCallback checks
 * the callback type and that the text mentions "serverid", parseJsonArray builds the
 * VelritoServerInfo list, and sendMessage posts the outcome with the callback type and typeLogin.
 * The single instance keeps the Handler and typeLogin between calls, so both should be set before
 * the reply arrives. Bad text and parse errors also call loginFail on the platform, while an empty
 * result sends only the failure message.
 */
package com.velrito.efunfunplatformsdk.listener.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoConfig;
import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.util.VelritoConstant;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles server list callbacks of type 7: it parses the list, stores it on VelritoPlatform and
 * picks the current server. It sends "2000" on success and "2001" on failure under the key
 * "message".
 */
public class VelritoServerListListenerImpl implements VelritoCallBackListener {
	
	private static VelritoServerListListenerImpl serverListListenerImpl;
	
	private final String tag="VelritoServerListListenerImpl";
	
	private Handler mHandler;
	
	/**
	 * Echoed into each message under "typeLogin"; stays empty until setTypeLogin is called.
	 */
	private String typeLogin ="";

	private VelritoServerListListenerImpl() {

	}
	
	public static VelritoServerListListenerImpl getInstance(){


			if (serverListListenerImpl == null) {
				serverListListenerImpl = new VelritoServerListListenerImpl();

		}
		return serverListListenerImpl;
	}

	
	public Handler getHandler() {
		return mHandler;
	}

	
	public String getTypeLogin() {
		return typeLogin;
	}

	public void setTypeLogin(String typeLogin) {
		this.typeLogin = typeLogin;
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	
	@Override
	public void onCallback(int type, String result) {
		try {
			if(type==VelritoConfig.VELRITO_SERVER_TYPE){
				// The text must contain "serverid" after its first character, so an empty array
				// "[]" goes to the failure branch.
				if(result!=null&&!"".equals(result.trim())&&result.indexOf("serverid")>0){
					parseJsonArray(result);
				}else{
					sendMessage(VelritoConstant.VELRITO_SERVERLIST_FAIL);
					VelritoPlatform.getInstance().loginFail();
					Log.i(tag, "result not jsonStr !");
				}
			}
		} catch (JSONException e) {
			sendMessage(VelritoConstant.VELRITO_SERVERLIST_FAIL);
			VelritoPlatform.getInstance().loginFail();
			e.printStackTrace();
		}
	}
	

	private void parseJsonArray(String arrayStr) throws JSONException {
		// This line sits outside the inner try, so text that is not an array throws to onCallback,
		// which reports failure and calls loginFail.
		JSONArray array =new JSONArray(arrayStr);
		VelritoServerInfo serverInfo;
		ArrayList<VelritoServerInfo> serverInfos =new ArrayList<VelritoServerInfo>();
		try {
			for(int i=0;i<array.length();i++){
				 serverInfo =new VelritoServerInfo();
				 // An element that is not an object throws here; the catch below sends failure and
				 // calls loginFail.
				 JSONObject jo = array.getJSONObject(i);
				 // Absent keys are skipped, leaving that field unset rather than failing the whole
				 // element.
				 if(jo.has("serverid")){
					 serverInfo.setServerid(jo.getString("serverid"));
				 }
				 if(jo.has("name")){
					 serverInfo.setName(jo.getString("name"));
				 }
				 if(jo.has("address")){
					 serverInfo.setAddress(jo.getString("address"));
				 }
				 if(jo.has("port")){
					 serverInfo.setPort(jo.getString("port"));
				 }
				 if(jo.has("game")){
					 serverInfo.setGame(jo.getString("game"));
				 }if(jo.has("type")){
					 serverInfo.setType(jo.getString("type"));
				 }if(jo.has("iswalled")){
					 serverInfo.setIswalled(jo.getString("iswalled"));
				 }if(jo.has("vers")){
					 serverInfo.setVers(jo.getString("vers"));
				 }if(jo.has("md5")){
					 serverInfo.setMd5(jo.getString("md5"));
				 }if(jo.has("status")){
					 serverInfo.setStatus(jo.getString("status"));
				 }if(jo.has("info")){
					 serverInfo.setInfo(jo.getString("info"));
				 }
				 serverInfos.add(serverInfo);
			}
			// Stored before the size check, so the platform holds this reply's list even when the
			// failure branch runs.
			VelritoPlatform.getInstance().setServerInfos(serverInfos);
			if(serverInfos!=null&&serverInfos.size()>0){
				// 保留之前选中的服务器，否则默认选第一个
				VelritoServerInfo info=VelritoPlatform.getInstance().getServerInfo();
				// contains relies on VelritoServerInfo.equals. With identity equality a re-parsed
				// list never contains the old object, and the first entry is chosen.
				if(info!=null && serverInfos.contains(info)){
					VelritoPlatform.getInstance().setServerInfo(info);
				}else{
					VelritoPlatform.getInstance().setServerInfo(serverInfos.get(0));
				}
				// Sent only after the current server is set, so a handler that reads it sees the
				// new choice.
				sendMessage(VelritoConstant.VELRITO_SERVERLIST_SUCCESS);
			}else{
				// Unlike the other failure paths, this one does not call loginFail.
				sendMessage(VelritoConstant.VELRITO_SERVERLIST_FAIL);
			}
		} catch (JSONException e) {
			sendMessage(VelritoConstant.VELRITO_SERVERLIST_FAIL);
			e.printStackTrace();
			VelritoPlatform.getInstance().loginFail();
		}
	
	}

	public void sendMessage(String code){
		Message msg  =new Message();
		Bundle bundle=new Bundle();
		// The key is "message", whereas the session-check listener uses "code".
		bundle.putString("message", code);
		bundle.putInt("type", VelritoConfig.VELRITO_SERVER_TYPE);
		bundle.putString("typeLogin", typeLogin);
		msg.setData(bundle);
		
		if(mHandler!=null){
		   mHandler.sendMessage(msg);
		}
	}
	
	

}
