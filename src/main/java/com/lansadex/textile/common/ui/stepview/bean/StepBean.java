/*
 * An immutable name and state pair. It has no time and no setter, and it does not implement
 * IStepBean.
 */
package com.lansadex.textile.common.ui.stepview.bean;

/**
 * HorizontalStepView 的一步：名称和状态（-1 未到达，0 当前，1 已完成）
 */
public class StepBean {

    private final String name;
    private final int state;

    public StepBean(String name, int state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
}
