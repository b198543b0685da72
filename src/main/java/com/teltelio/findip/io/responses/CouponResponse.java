/*
 * Gson target holding the single code field of a coupon answer.
 */
package com.teltelio.findip.io.responses;

public class CouponResponse {
    public String code;
}
