/*
 * Abstract base that stores the task user, callback listener and type code; subclass constructors
 * set them and their run methods read them back.
 */
package com.velrito.common.efunfunsdk.runnable;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;
import com.velrito.common.efunfunsdk.util.VelritoTaskUser;

/**
 *
 * 多线程
 *
 */
public abstract class VelritoRunnable implements Runnable {
	private VelritoTaskUser velritoTaskUser;
	private VelritoCallBackListener callBackListener;
	/**
	 * Defaults to 0 until setType is called; it is passed unchanged as the first onCallback
	 * argument.
	 */
	private int type;

	public VelritoTaskUser getVelritoTaskUser() {
		return velritoTaskUser;
	}

	public void setVelritoTaskUser(VelritoTaskUser velritoTaskUser) {
		this.velritoTaskUser = velritoTaskUser;
	}

	public VelritoCallBackListener getCallBackListener() {
		return callBackListener;
	}

	public void setCallBackListener(VelritoCallBackListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	
}
