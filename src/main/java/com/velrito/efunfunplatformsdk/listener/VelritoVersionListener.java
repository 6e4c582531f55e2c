/*
 * Pairs an integer result code with the version details in one callback.
 */
package com.velrito.efunfunplatformsdk.listener;

import com.velrito.efunfunplatformsdk.dto.VelritoVersionInfo;

public interface VelritoVersionListener {

	/**
	 * 版本号检测结果
	 */
    public void onCheckVersion(int loginCode, VelritoVersionInfo info);

}
