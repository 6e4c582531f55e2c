/*
 * One abstract method, so a lambda or anonymous class can implement it.
 */
package com.velrito.efunfunplatformsdk.listener;

/**
 * 接口:广告关闭结果监听器
 * 描述: 广告框类需要继承此接口并重写onAdFinishResult方法来通知SDK广告是否成功关闭
 *
 */
public interface VelritoAdFinishListener {

	public void onAdFinishResult(boolean success);
}
