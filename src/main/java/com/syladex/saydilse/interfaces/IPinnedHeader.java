package com.syladex.saydilse.interfaces;

import android.view.View;

/**
 * Pinned Header 接口
 *
 */
public interface IPinnedHeader {

    /**
     * The only values getPinnedHeaderState returns. Interface fields are implicitly public, static
     * and final.
     */
    int PINNED_HEADER_GONE = 0;
    int PINNED_HEADER_VISIBLE = 1;
    int PINNED_HEADER_PUSHED_UP = 2;

    /**
     * 配置Pinned Header
     * @param header Pinned Header view
     * @param position 当前 Pinned Header 相对应的子项位置
     */
    public void configurePinnedHeader(View header, int position);


    /**
     * 根据当前的触摸位置，获取Pinned Header的状态,
     * 包含GONE,VISIBLE,PUSHED_UP
     * @param position  当前触摸位置
     * @return 状态
     */
    public int getPinnedHeaderState(int position);

}
