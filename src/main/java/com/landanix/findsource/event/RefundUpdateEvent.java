package com.landanix.findsource.event;

/**
 * 退款状态改变
 */
public class RefundUpdateEvent {
}
