package com.beltenor.aucma.iPhonewheel.Interface;

import android.view.View;

/**
 * 在滚轮滚动过程中所使用的侦听
 */
public interface OnWheelScrollListener {
    /**
     * 启动滚轮时调用侦听
     * @param wheel
     */
    void onScrollingStarted(View wheel);
    
    /**
     * 当滚轮完成调用滚动侦听
     * @param wheel
     */
    void onScrollingFinished(View wheel);
}
