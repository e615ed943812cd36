package com.ms.payment;

/**
 * The purchase listener that MoshiPayment.init takes and getPurchaseListener returns.
 */
public interface MoshiPaymentListener {
}
