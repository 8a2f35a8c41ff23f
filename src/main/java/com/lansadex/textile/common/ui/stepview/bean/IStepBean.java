/*
 * One step as the step view reads it: a name, an optional time and a state code.
 */
package com.lansadex.textile.common.ui.stepview.bean;

/**
 * 步骤视图中的一步
 */
public interface IStepBean {
    String getName();

    String getTime();

    /**
     * -1 未到达，0 当前，1 已完成
     */
    int getState();

    void setState(int state);
}
