/*
 * Holds two enums for payments: the outcome of a payment attempt, and the pay method, where each
 * method carries a fixed lowercase string code.
 */
package com.landanix.findsource.pay.model;

public class PayEnum {

    /**
     * 支付的结果
     *
     */
    public enum PayStatus {
        PAY_SUCCEED,
        PAY_FAILURE,
        PAY_CANCEL,
    }

    /**
     * 支付方式
     *
     */
    public enum PayType {
        ALI_PAY("alipay"),
        WX_PAY("wxpay"),
        BALANCE_PAY("predeposit"),
        CARD_PAY("card");

        private String type;

        PayType(String type) {
            this.type = type;
        }

        /**
         * Returns the code given to the constant, for example WX_PAY gives "wxpay".
         */
        public String getType() {
            return type;
        }
    }
}
