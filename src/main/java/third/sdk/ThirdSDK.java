/*
 * A process-wide singleton holding a single SdkCallback. Setting a callback replaces the previous
 * one, and getSdkCallback returns null until one has been set.
 */
package third.sdk;

import com.third.base.SdkCallback;

/** 持有游戏设置的 SdkCallback */
public class ThirdSDK {
	private static final ThirdSDK instance = new ThirdSDK();
	private SdkCallback sdkCallback;

	public static ThirdSDK getInstance() {
		return instance;
	}

	public SdkCallback getSdkCallback() {
		return sdkCallback;
	}

	public void setSdkCallback(SdkCallback sdkCallback) {
		this.sdkCallback = sdkCallback;
	}
}
