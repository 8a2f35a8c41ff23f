/*
 * Records a goods id, a quantity and a price for one chosen item as plain fields. There is no
 * Parcel support and no @JSONField mapping here, unlike the other goods models.
 */
package com.landanix.findsource.model.goods;

import com.lansadex.textile.common.model.BaseModel;

public class SelectedGoods implements BaseModel {

    private String goodsId;
    private int goodsNum;
    private float goodsPrice;

    public String getGoodsId() {
        return goodsId;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public SelectedGoods() {
    }

    /**
     * goodsPrice is left at its default of 0.0f by this constructor.
     */
    public SelectedGoods(String goodsId, int goodsNum) {
        this.goodsId = goodsId;
        this.goodsNum = goodsNum;
    }

    public SelectedGoods(String goodsId, int goodsNum, float goodsPrice) {
        this.goodsId = goodsId;
        this.goodsNum = goodsNum;
        this.goodsPrice = goodsPrice;
    }
}
