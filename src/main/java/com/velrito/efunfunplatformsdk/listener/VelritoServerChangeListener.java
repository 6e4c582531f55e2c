/*
 * Reports an integer status alongside both the user and server objects in a single call.
 */
package com.velrito.efunfunplatformsdk.listener;

import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformsdk.dto.VelritoUser;

/**
 * 接口:切换服务器监听器
 * 描述: 游戏如需对切换进行回应，则需要继承此接口并重写onServerChange
 *
 */
public interface VelritoServerChangeListener {

	public void onServerChange(int code, VelritoUser userInfo, VelritoServerInfo serverInfo);

}
