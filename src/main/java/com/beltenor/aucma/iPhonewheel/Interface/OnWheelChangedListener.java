package com.beltenor.aucma.iPhonewheel.Interface;

import android.view.View;

/**
 * 滚轮视图在滚动过程中使用的侦听
 */
public interface OnWheelChangedListener {
    /**
     * 改变滚轮视图
     * 参数指定滚轮及滚轮的值改变
     * @param wheel               滚轮视图其值变化
     * @param oldValue       旧值
     * @param newValue 新值
     */
    void onChanged(View wheel, int oldValue, int newValue);
}
