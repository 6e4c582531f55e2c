/*
 * Receives each finished request's type code and the login service's result string.
 */
package com.velrito.common.efunfunsdk.listener;

/**
 *  SDK的所有操作回调
 */
public interface VelritoCallBackListener {
	void onCallback(int type, String result);
}
