/*
 * Top-level cart holder: a list of stores plus three values kept only on the client (all-checked
 * flag, checked item count, checked total amount), all left out of JSON serialization. Nothing
 * here computes the totals; they hold whatever callers set, starting from true, 0 and 0.
 */
package com.landanix.findsource.model.goods;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

import java.util.ArrayList;

public class CartDataModel implements BaseModel {
    /**
     * May be null when the response has no list; nothing here swaps in an empty one.
     */
    private              ArrayList<CartStore> lists;//商家列表
    @JSONField(serialize = false)
    private              boolean                   isAllChecked = true;//全选
    @JSONField(serialize = false)
    private              int                       totalCount   = 0;//勾选总数
    @JSONField(serialize = false)
    private              float                     totalAmount  = 0;//勾选总金额

    public ArrayList<CartStore> getLists() {
        return lists;
    }

    public float getTotalAmount() {
        return totalAmount;
    }


    public int getTotalCount() {
        return totalCount;
    }


    public boolean isAllChecked() {
        return isAllChecked;
    }

    public void setAllChecked(boolean allChecked) {
        isAllChecked = allChecked;
    }


    public void setLists(ArrayList<CartStore> lists) {
        this.lists = lists;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }



    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

}
