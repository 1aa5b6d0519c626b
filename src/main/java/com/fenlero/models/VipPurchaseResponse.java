package com.fenlero.models;

/**
 * Reply of the purchase backend's verify-purchase and complete-purchase calls. success has no
 * setter; only deserialization fills it, and a reply without it reads as false.
 */
public class VipPurchaseResponse {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
