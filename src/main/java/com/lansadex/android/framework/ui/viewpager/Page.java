package com.lansadex.android.framework.ui.viewpager;

/**
 * 页面生命周期：MainActivity 的底部 tab 页和 BasePagerAdapter 的每一页都会收到这些回调。
 * 每个方法默认什么都不做，页面只实现自己关心的那几个。
 */
public interface Page {

    /**
     * 页面 view 刚创建好（每个页面只调用一次）
     */
    default void onPageCreate() {
    }

    /**
     * 页面显示出来，开始工作（例如继续播放）
     */
    default void onPageResume() {
    }

    /**
     * 页面被隐藏或宿主暂停，停止工作（例如暂停播放）
     */
    default void onPagePause() {
    }

    /**
     * 页面成为 ViewPager 的当前页
     */
    default void onPageSelected() {
    }

    /**
     * 页面不再是当前页
     */
    default void onPageUnselected() {
    }

    /**
     * 当前页的 tab 被再次点击
     */
    default void onPageReselected() {
    }
}
