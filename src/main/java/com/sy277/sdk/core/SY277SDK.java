/*
 * Eagerly created singleton BaseSDK implementation that supplies the SDK tag, a platform value
 * from SdkUtils, a signing key and a per-instance AES key.
 */
package com.sy277.sdk.core;

import com.sy277.sdk.encrypt.AESEncrypt;
import com.sy277.sdk.encrypt.RandomUtil;
import com.sy277.sdk.utils.SdkUtils;

public class SY277SDK extends BaseSDK {

    private static SY277SDK mINSTANCE = new SY277SDK();

    private String aesKey = null;

    public static SY277SDK getInstance() {
        return mINSTANCE;
    }

    @Override
    public String getSDKTag() {
        return "277sy";
    }

    @Override
    public String getPf() {
        return SdkUtils.getPf();
    }

    @Override
    public String getAESKey() {
        // The key is generated once, as a random string of length 16, and registered with the
        // AESEncrypt singleton so that encryption shares the key later calls return.
        if (aesKey == null) {
            aesKey = RandomUtil.getRandom(16);//随机生成密钥
            AESEncrypt.getInstance().setRandomKey(aesKey);
        }
        return aesKey;
    }

    @Override
    public String getSignKey() {
        return "SIGN_KEY_PLACEHOLDER";
    }

    @Override
    public String getKefuInfo(){
        return null;
    }
}
