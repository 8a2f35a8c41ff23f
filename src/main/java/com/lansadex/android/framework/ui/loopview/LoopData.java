package com.lansadex.android.framework.ui.loopview;

/**
 * 滚轮选择器中的一项
 */
public interface LoopData {
    /**
     * 显示的文字
     */
    String getName();
}
