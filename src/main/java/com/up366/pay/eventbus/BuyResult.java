package com.up366.pay.eventbus;

/**
 * Outcome of a payment or purchase step: 11 paid, 12 failed, 21 a product was bought
 * (productId).
 */
public class BuyResult {
    private final int code;
    public final String msg;
    private final Integer productId;
    public final String info;

    public BuyResult(int code, String msg) {
        this(code, msg, null, null);
    }

    public BuyResult(int code, String msg, Integer productId, String info) {
        this.code = code;
        this.msg = msg;
        this.productId = productId;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    /**
     * 0 when the result names no product.
     */
    public int getProductId() {
        return productId == null ? 0 : productId;
    }
}
