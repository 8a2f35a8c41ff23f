/*
 * Lets callers enable or disable the view showing one given spec.
 */
package com.landanix.findsource.view.goods;

import com.landanix.findsource.model.goods.GoodsSpec;

public interface IGoodsSpecs {
    void setSpecEnabled(GoodsSpec spec, boolean isEnabled);
}
