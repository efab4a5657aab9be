package com.dornebex.sdk.callback;

/** 支付回调（由游戏传入） */
public interface PayCallback {
}
