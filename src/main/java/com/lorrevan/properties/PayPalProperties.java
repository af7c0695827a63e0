/*
 * Holds PayPal settings in static fields shared by the whole process: the service URL, the success
 * and cancel URLs, an app id and an environment number. Values exist only after their setters have
 * been called; before that, the strings are null and the environment is 0.
 */
package com.lorrevan.properties;

public class PayPalProperties {

    /**
     * These fields are static, so one set of values serves every caller in the process and is lost
     * when the process ends.
     */
    private static String payPalUrl;
    private static String payPalSuccessUrl;
    private static String payPalCancelUrl;
    private static String payPalAppId;
    private static int payPalEnv;

    public static String getPayPalUrl() {
        return payPalUrl;
    }

    public static void setPayPalUrl(String payPalUrl) {
        PayPalProperties.payPalUrl = payPalUrl;
    }

    public static String getPayPalSuccessUrl() {
        return payPalSuccessUrl;
    }

    public static void setPayPalSuccessUrl(String payPalSuccessUrl) {
        PayPalProperties.payPalSuccessUrl = payPalSuccessUrl;
    }

    public static String getPayPalCancelUrl() {
        return payPalCancelUrl;
    }

    public static void setPayPalCancelUrl(String payPalCancelUrl) {
        PayPalProperties.payPalCancelUrl = payPalCancelUrl;
    }

    public static void setPayPalAppId(String payPalAppId) {
        PayPalProperties.payPalAppId = payPalAppId;
    }

    public static String getPayPalAppId() {
        return payPalAppId;
    }

    public static void setPayPalEnv(int payPalEnv) {
        PayPalProperties.payPalEnv = payPalEnv;
    }

    public static int getPayPalEnv() {
        return payPalEnv;
    }
}
