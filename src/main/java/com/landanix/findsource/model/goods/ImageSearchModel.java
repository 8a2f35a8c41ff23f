/*
 * Holds a list of goods filled from the "goods_list" key along with a total count. total is stored
 * as given and is not computed from the size of goodsList.
 */
package com.landanix.findsource.model.goods;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

import java.util.ArrayList;

public class ImageSearchModel implements BaseModel {

    @JSONField(name = "goods_list")
    private ArrayList<GoodsModel> goodsList;

    private int total;

    public ArrayList<GoodsModel> getGoodsList() {
        return goodsList;
    }

    public int getTotal() {
        return total;
    }

    public void setGoodsList(ArrayList<GoodsModel> goodsList) {
        this.goodsList = goodsList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
