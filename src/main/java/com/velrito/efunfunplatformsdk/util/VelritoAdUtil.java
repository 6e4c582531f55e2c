/*
 * Sends this device's machine id and the game code to a fixed URL through a daemon Timer that
 * retries hourly. It stops after a non-empty reply or after three attempts. sendAdRequest
 * schedules AdTask only while the saved "isSend" preference is false. stopAdTask then cancels the
 * timer, resets the static counter and saves that preference as true.
 */
package com.velrito.efunfunplatformsdk.util;

import android.content.Context;

import com.velrito.common.efunfunsdk.util.VelritoLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告发送，只发一次
 */
public class VelritoAdUtil {
	private static VelritoAdUtil velritoAdUtil;
	private final String tag = "VelritoAdUtil";
	private String ad_url_prefix = "http://madv.gamesdk.example/mobileAdv.do?method=mobile_adv_saveuse&machineid=";	
	private Timer timer;
	private static int count = 0;
	private static final int maxTimes = 3;
	private boolean isSend;
	
	private VelritoAdUtil(){
		timer = new Timer(true);
	}
	
	public static VelritoAdUtil getInstance(){
		if(velritoAdUtil == null){
			velritoAdUtil = new VelritoAdUtil();
		}
		return velritoAdUtil;
	}
	
	public void sendAdRequest(Context context){
		String machineId = VelritoUtil.getMachineId(context);
		String ad_url = ad_url_prefix+machineId+"&gamecode="+VelritoConstant.GAME_CODE+"&advfrom=android";
		
		if(!isSendSuccess(context) && timer != null){
			// Runs at once, then every 3,600,000 ms, which is one hour. A second call before
			// stopping adds another task to the same timer, and both tasks share the static count.
			timer.schedule(new AdTask(context,ad_url), 0, 1000 * 60 * 60);
		}
	}

	private boolean isSendSuccess(Context context) {
		return VelritoPlatform.getInstance().getSharedPreferencesBoolean(context, "isSend", false);
	}
	
	private void stopAdTask(Context context) {
		// isSend must be set before this is called, otherwise nothing stops. Once timer is null,
		// this instance never schedules again.
		if(isSend){
			// 发送成功停止这个任务
			timer.cancel();
			count = 0;
			VelritoPlatform.getInstance().saveSharedPreferencesBoolean(context, "isSend", true);
			timer = null;
		}
	}

	class AdTask extends TimerTask{
		private String ad_url;
		private Context context;
		public AdTask(Context context,String url){
			this.context = context;
			this.ad_url = url;
		}
		@Override
		public void run() {
			// count rises even when the network check fails, so offline runs use up attempts. Runs
			// at 0, 1 and 2 hours try to send; the run at 3 hours takes the else branch.
			if(count < maxTimes){
				count++;
				VelritoLog.i(tag, "count = "+count);
				if(VelritoUtil.CheckNetworkState(context)){
					String result = com.velrito.common.efunfunsdk.util.AndroidHttpAccess.httpGet(ad_url);
					if(result != null && !"".equals(result)){
						isSend = true;
						stopAdTask(context);
						
						VelritoLog.i(tag, "result = "+result);
					}
				}
			}else{
				// Reaching three attempts still saves the preference as true, so later launches
				// skip sending too.
				isSend = true;
				stopAdTask(context);
				VelritoLog.i(tag, "count > 3  or sended");
			}
		}		
	}
	
}
