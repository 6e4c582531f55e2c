/*
 * Base for AsyncTasks that take string arguments and produce a string. Subclasses supply
 * doInBackground, and the result is passed with the task's type to the listener on the UI thread.
 * Set the listener and type before execute, because onPostExecute reads them.
 */
package com.velrito.common.efunfunsdk.task;

import android.os.AsyncTask;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 * 异步任务基类：结果在UI线程交给监听器
 */
public abstract class VelritoAsyncTask extends AsyncTask<String, Integer, String> {

	private VelritoTaskUser velritoTaskUser;
	private VelritoCallBackListener callBackListener;
	/**
	 * Passed back unchanged, so one listener can tell several tasks apart.
	 */
	private int type;

	public VelritoTaskUser getVelritoTaskUser() {
		return velritoTaskUser;
	}

	public void setVelritoTaskUser(VelritoTaskUser velritoTaskUser) {
		this.velritoTaskUser = velritoTaskUser;
	}

	public void setCallBackListener(VelritoCallBackListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected void onPostExecute(String result) {
		// With no listener set, the result is dropped.
		if (callBackListener != null) {
			callBackListener.onCallback(type, result);
		}
	}
}
