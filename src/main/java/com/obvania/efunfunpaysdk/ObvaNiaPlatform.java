/*
 * Singleton entry point through which a host app opens the payment screen. Each goPayPage call
 * packs its arguments into an explicit Intent for VelritoGooglePayActivity, which reads them back
 * under the same extra keys.
 */
package com.obvania.efunfunpaysdk;

import android.content.Context;
import android.content.Intent;

/**
 * 
 * 外部调用支付的入口
 *
 */
public class ObvaNiaPlatform {

	private static ObvaNiaPlatform instance;
	private Context context;
	
	private ObvaNiaPlatform(Context context){
		this.context = context;
	}
	
	/**
	 * The first Context passed is kept in the static field; later calls return that instance and
	 * ignore their argument.
	 */
	public static ObvaNiaPlatform getInstance(Context context){
		if(instance == null){
			instance = new ObvaNiaPlatform(context);
		}
		return instance;
	}
	
	/**
	 *  打开支付界面
	 */
	public void goPayPage(String serverId,String userId,String gameCode){
		// Without serverName and roleName extras, the activity reads null for both when it fills
		// its header.
		Intent intent = new Intent(context,VelritoGooglePayActivity.class);
		intent.putExtra("uid", userId);
		intent.putExtra("sv", serverId);
		intent.putExtra("gameCode", gameCode);
		context.startActivity(intent);
	}
	
	/**
	 * 打开支付界面，充值界面显示服务器名称、角色名字
	 * 
	 * @param serverId
	 * @param userId
	 * @param gameCode
	 * @param serverName
	 * @param roleName
	 */
	public void goPayPage(String serverId,String userId,String gameCode,String serverName,String roleName){
		Intent intent = new Intent(context,VelritoGooglePayActivity.class);
		intent.putExtra("uid", userId);
		intent.putExtra("sv", serverId);
		intent.putExtra("gameCode", gameCode);
		intent.putExtra("serverName", serverName);
		intent.putExtra("roleName", roleName);
		context.startActivity(intent);
	}
}
