package com.server.auditor.ssh.client.navigation;

import hk.Intrinsics;

public final class CurrencyFormatter {
    public static final CurrencyFormatter INSTANCE = new CurrencyFormatter();

    private CurrencyFormatter() {
    }

    /**
     * Plain concatenation, symbol first, with no space or locale: "$" and "9.99" give "$9.99".
     */
    public final String formatPrice(String currency, String value) {
        Intrinsics.f(currency, "currency");
        Intrinsics.f(value, "value");
        return currency + value;
    }
}
