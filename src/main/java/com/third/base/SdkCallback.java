/*
 * Lets the game receive pay-init and pay-finish outcomes, each as a success flag and a message.
 */
package com.third.base;

/** 游戏接收SDK结果的回调 */
public interface SdkCallback {

	void onPayInitCallback(boolean success, String msg);

	void onPayFinishCallback(boolean success, String msg);
}
