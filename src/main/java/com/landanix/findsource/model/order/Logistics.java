/*
 * Holds one order's shipment read by fastjson: carrier name and number, ship time, the shipped
 * goods and the tracking steps. Step is the element type of the steps list and implements
 * IStepBean so each entry can go to the step view as is. The class only stores values; it does not
 * sort the steps or check their states.
 */
package com.landanix.findsource.model.order;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;
import com.lansadex.textile.common.ui.stepview.bean.IStepBean;

import java.util.List;

/**
 * 订单物流：快递信息、发货的商品和物流轨迹。轨迹按时间倒序，第一条是最新的。
 */
public class Logistics implements BaseModel {

    @JSONField(name = "express_name")
    private String expressName;

    /**
     * The tracking number is kept as a String, so leading zeros survive.
     */
    @JSONField(name = "express_no")
    private String expressNo;

    /**
     * 发货时间
     */
    @JSONField(name = "print_time")
    private String printTime;

    /**
     * Elements are OrderGoods; the list is null, not empty, when the key is missing.
     */
    @JSONField(name = "goods_list")
    private List<OrderGoods> goodsList;

    /**
     * 物流轨迹
     */
    @JSONField(name = "data")
    private List<Step> data;

    public Logistics() {
    }

    /**
     * May be null when the JSON has no data key.
     */
    public List<Step> getData() {
        return data;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public List<OrderGoods> getGoodsList() {
        return goodsList;
    }

    public String getPrintTime() {
        return printTime;
    }

    public void setData(List<Step> data) {
        this.data = data;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public void setGoodsList(List<OrderGoods> goodsList) {
        this.goodsList = goodsList;
    }

    public void setPrintTime(String printTime) {
        this.printTime = printTime;
    }

    /**
     * 一条物流轨迹，交给 VerticalStepView 显示。
     * state：-1 未到达，0 当前，1 已经过。
     */
    public static class Step implements BaseModel, IStepBean {

        /**
         * 轨迹描述，如 “【广州】已签收”
         */
        @JSONField(name = "name")
        private String name;

        /**
         * Kept as text, not parsed.
         */
        @JSONField(name = "time")
        private String time;

        /**
         * A step with no state in the JSON keeps the int default 0.
         */
        @JSONField(name = "state")
        private int state;

        /**
         * No-argument constructor for fastjson.
         */
        public Step() {
        }

        public String getName() {
            return name;
        }

        public int getState() {
            return state;
        }

        public String getTime() {
            return time;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
