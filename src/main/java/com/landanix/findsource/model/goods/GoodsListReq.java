package com.landanix.findsource.model.goods;

import androidx.collection.ArrayMap;

import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.textile.common.model.BaseModel;

import java.util.Set;

/**
 * Builds the query map for a goods list request. Keys are the KEY_ constants below.
 */
public class GoodsListReq implements BaseModel {

    public static final String KEY_GC_ID = "gc_id";
    public static final String KEY_KEYWORD = "keywords";
    public static final String KEY_MIN_PRICE = "min_price";
    public static final String KEY_MAX_PRICE = "max_price";
    public static final String KEY_STORE_CLASS = "store_class_id";
    public static final String KEY_ORDER = "order";

    ArrayMap<String, String> mapParameters = new ArrayMap<>();

    public ArrayMap<String, String> buildParameter() {
        return mapParameters;
    }

    public void clearAll() {
        mapParameters.clear();
    }

    /**
     * A key that fails StringUtil.isNotEmpty is never looked up and gives false.
     */
    public boolean containsKey(String key) {
        return StringUtil.isNotEmpty(key) && mapParameters.containsKey(key);
    }

    /**
     * Returns "" rather than null when the key fails the check, is missing, or maps to a value
     * that fails the check.
     */
    public String getParameter(String key) {
        String value = "";
        if (StringUtil.isNotEmpty(key) && mapParameters.containsKey(key)) {
            String tempString = mapParameters.get(key);
            if (StringUtil.isNotEmpty(tempString)) value = tempString;
        }
        return value;
    }

    /**
     * Copies each of the other request's entries through setParameter, so values that fail
     * StringUtil.isNotEmpty remove the key here instead of being copied. Keys not in the other
     * request are left as they are.
     */
    public void replaceParameter(GoodsListReq goodsListReq) {
        if (goodsListReq == null) return;
        ArrayMap<String, String> map = goodsListReq.buildParameter();
        Set<String> sets = map.keySet();
        for (String key : sets) {
            String value = goodsListReq.getParameter(key);
            this.setParameter(key, value);
        }
    }

    /**
     * The keepEmpty flag picks the setter. When true, the value is stored even if empty or null;
     * when false, such a value removes the key.
     */
    public void setGcId(String gcId, boolean keepEmpty) {
        if (keepEmpty) {
            setParameterKeepEmpty(KEY_GC_ID, gcId);
        } else {
            setParameter(KEY_GC_ID, gcId);
        }
    }

    public void setKeyword(String keyword, boolean keepEmpty) {
        if (keepEmpty) {
            setParameterKeepEmpty(KEY_KEYWORD, keyword);
        } else {
            setParameter(KEY_KEYWORD, keyword);
        }
    }

    public void setOrder(String order, boolean keepEmpty) {
        if (keepEmpty) {
            setParameterKeepEmpty(KEY_ORDER, order);
        } else {
            setParameter(KEY_ORDER, order);
        }
    }

    /**
     * An empty or null value deletes the key, so it is left out of the request instead of being
     * sent blank.
     */
    public void setParameter(String key, String value) {
        if (StringUtil.isNotEmpty(key)) {
            if (StringUtil.isNotEmpty(value)) {
                mapParameters.put(key, value);
            } else {
                mapParameters.remove(key);
            }
        }
    }

    /**
     * Stores the value unchecked and keeps the key even when the value is null or empty; only the
     * key is checked.
     */
    public void setParameterKeepEmpty(String key, String value) {
        if (StringUtil.isNotEmpty(key)) mapParameters.put(key, value);
    }

    /**
     * Both bounds follow the same rule, so with keepEmpty false a blank bound removes just that one
     * key.
     */
    public void setPriceArea(String minPrice, String maxPrice, boolean keepEmpty) {
        if (keepEmpty) {
            setParameterKeepEmpty(KEY_MIN_PRICE, minPrice);
            setParameterKeepEmpty(KEY_MAX_PRICE, maxPrice);
        } else {
            setParameter(KEY_MIN_PRICE, minPrice);
            setParameter(KEY_MAX_PRICE, maxPrice);
        }
    }

    public void setStoreClassId(String storeClassId, boolean keepEmpty) {
        if (keepEmpty) {
            setParameterKeepEmpty(KEY_STORE_CLASS, storeClassId);
        } else {
            setParameter(KEY_STORE_CLASS, storeClassId);
        }
    }
}
