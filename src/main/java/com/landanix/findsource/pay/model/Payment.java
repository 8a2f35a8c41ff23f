/*
 * Plain holder for one payment method as four strings: code, icon, name and params. It has no
 * @JSONField annotations, so its bean property names come straight from the snake_case accessors
 * such as getPayment_code.
 */
package com.landanix.findsource.pay.model;

import com.lansadex.textile.common.model.BaseModel;

public class Payment implements BaseModel {
    private String payment_code;
    private String payment_icon;
    private String payment_name;
    /**
     * Stored as one opaque string; nothing in this class parses it.
     */
    private String payment_params;

    public String getPayment_code() {
        return payment_code;
    }

    public String getPayment_icon() {
        return payment_icon;
    }

    public String getPayment_name() {
        return payment_name;
    }

    public String getPayment_params() {
        return payment_params;
    }

    public void setPayment_code(String payment_code) {
        this.payment_code = payment_code;
    }

    public void setPayment_icon(String payment_icon) {
        this.payment_icon = payment_icon;
    }

    public void setPayment_name(String payment_name) {
        this.payment_name = payment_name;
    }

    public void setPayment_params(String payment_params) {
        this.payment_params = payment_params;
    }
}
