/*
 * Four pay status codes, 1, 2, 3 and 9; the numbers have gaps, so compare against the constants.
 */
package com.lorvirel.appstore.entity;

public class PayStatus {

    public static final int PAY_STATUS_1 = 1;

    public static final int PAY_STATUS_2 = 2;

    public static final int PAY_STATUS_3 = 3;

    public static final int PAY_STATUS_9 = 9;

}
