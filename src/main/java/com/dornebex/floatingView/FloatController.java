package com.dornebex.floatingView;

/** 悬浮窗控制器，由 FloatConfig 保存 */
public interface FloatController {
}
