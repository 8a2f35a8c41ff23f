/*
 * Models one cart line item: ids, image, name, spec, quantity, unit price, stock, weight, and int
 * flags for checked, deleted and on-sale state, each read from a JSON key. The int flags are
 * turned into answers by isChecked, isInvalid and enableText, which also weighs stock against
 * quantity. The Parcelable code writes and reads every field in one fixed order.
 */
package com.landanix.findsource.model.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

public class CartGoods implements BaseModel, Parcelable {
    @JSONField(name = "cart_id")
    private              String cartId;
    @JSONField(name = "color_id")
    private              String colorId;
    /**
     * The JSON key is spelled differently from the field; the annotation, not the field name,
     * decides which key is read.
     */
    @JSONField(name = "goods_commond_id")
    private              String goodsCommonId;
    @JSONField(name = "goods_id")
    private              String goodsId;
    @JSONField(name = "goods_image")
    private              String goodsImage;
    @JSONField(name = "goods_name")
    private              String goodsName;
    @JSONField(name = "goods_num")
    private              int    goodsNum;
    @JSONField(name = "goods_price")
    private              float  goodsPrice;
    @JSONField(name = "goods_spec")
    private              String goodsSpec;
    @JSONField(name = "goods_storage")
    private              int    goodsStorage;
    @JSONField(name = "goods_weight")
    private              double goodsWeight;
    /**
     * Kept as an int to match the JSON value; isChecked treats any value above 0 as checked, while
     * setChecked only ever stores 1 or 0.
     */
    @JSONField(name = "is_check")
    private              int    isCheck;
    @JSONField(name = "is_delete")
    private              int    isDelete;
    /**
     * Below 1 means off sale for both isInvalid and enableText; a missing key leaves the default
     * 0, which also counts as off sale.
     */
    @JSONField(name = "goods_state")
    private              int    goodsState;

    /**
     * Declared explicitly because the Parcel constructor would otherwise remove the implicit
     * no-arg constructor that JSON deserialization uses.
     */
    public CartGoods() {

    }

    /**
     * 库存不足或商品不可出售提示
     */
    public String enableText() {
        // Returns the empty string, never null, when nothing blocks the item, so callers test for
        // emptiness.
        String msg = "";
        // Checks run by priority and only one message comes back: deleted beats off sale, which
        // beats stock. Example: isDelete 1 with goodsStorage 0 gives the deleted message, not the
        // stock one.
        if (isDelete > 0) {
            msg = "商品已删除";
        } else if (goodsState < 1) {
            msg = "商品已下架";
        } else {
            // Stock is short when none is left or the quantity exceeds it: goodsNum 5 with
            // goodsStorage 3 gives the stock message, while goodsNum 3 with storage 3 gives the
            // empty string.
            if (goodsStorage < 1 || goodsNum > goodsStorage) {
                msg = "库存不足";
            }
        }
        return msg;
    }

    public String getCartId() {
        return cartId;
    }

    public String getColorId() {
        return colorId;
    }

    public String getGoodsCommonId() {
        return goodsCommonId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public float getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsSpec() {
        return goodsSpec;
    }

    public int getGoodsState() {
        return goodsState;
    }

    public int getGoodsStorage() {
        return goodsStorage;
    }

    public double getGoodsWeight() {
        return goodsWeight;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public boolean isChecked() {
        return isCheck > 0;
    }

    public boolean isInvalid() {
        // Same two tests as the first branches of enableText but without the stock check, so an
        // item that is merely short of stock is not invalid.
        return isDelete > 0 || goodsState < 1;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setChecked(boolean check) {
        isCheck = check ? 1 : 0;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public void setGoodsCommonId(String goodsCommonId) {
        this.goodsCommonId = goodsCommonId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public void setGoodsPrice(float goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsSpec(String goodsSpec) {
        this.goodsSpec = goodsSpec;
    }

    public void setGoodsState(int goodsState) {
        this.goodsState = goodsState;
    }

    public void setGoodsStorage(int goodsStorage) {
        this.goodsStorage = goodsStorage;
    }

    public void setGoodsWeight(double goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly; a swapped pair shifts every later
        // read.
        dest.writeString(this.cartId);
        dest.writeString(this.colorId);
        dest.writeString(this.goodsCommonId);
        dest.writeString(this.goodsId);
        dest.writeString(this.goodsImage);
        dest.writeString(this.goodsName);
        dest.writeInt(this.goodsNum);
        dest.writeFloat(this.goodsPrice);
        dest.writeString(this.goodsSpec);
        dest.writeInt(this.goodsStorage);
        dest.writeDouble(this.goodsWeight);
        dest.writeInt(this.isCheck);
        dest.writeInt(this.isDelete);
        dest.writeInt(this.goodsState);
    }

    /**
     * Reads in the same order writeToParcel writes, including the float price and double weight at
     * their exact slots.
     */
    protected CartGoods(Parcel in) {
        this.cartId = in.readString();
        this.colorId = in.readString();
        this.goodsCommonId = in.readString();
        this.goodsId = in.readString();
        this.goodsImage = in.readString();
        this.goodsName = in.readString();
        this.goodsNum = in.readInt();
        this.goodsPrice = in.readFloat();
        this.goodsSpec = in.readString();
        this.goodsStorage = in.readInt();
        this.goodsWeight = in.readDouble();
        this.isCheck = in.readInt();
        this.isDelete = in.readInt();
        this.goodsState = in.readInt();
    }

    public static final Creator<CartGoods> CREATOR = new Creator<CartGoods>() {
        @Override
        public CartGoods createFromParcel(Parcel source) {
            return new CartGoods(source);
        }

        @Override
        public CartGoods[] newArray(int size) {
            return new CartGoods[size];
        }
    };
}
