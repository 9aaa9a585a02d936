package com.server.auditor.ssh.client.navigation;

/** Puts a currency symbol before a formatted amount, e.g. "$" and "9.99" give "$9.99". */
public final class PriceFormatter {

    public static final PriceFormatter instance = new PriceFormatter();

    private PriceFormatter() {
    }

    public static String format(String currencySymbol, String price) {
        return currencySymbol + price;
    }
}
