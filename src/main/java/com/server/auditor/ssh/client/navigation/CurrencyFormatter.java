/*
 * Formats a price by joining a currency string and a value string, reached through the single
 * shared INSTANCE.
 */
package com.server.auditor.ssh.client.navigation;

import kotlin.jvm.internal.Intrinsics;

public final class CurrencyFormatter {
    public static final CurrencyFormatter INSTANCE = new CurrencyFormatter();

    private CurrencyFormatter() {
    }

    public final String formatPrice(String currency, String value) {
        Intrinsics.checkNotNullParameter(currency, "currency");
        Intrinsics.checkNotNullParameter(value, "value");
        // This is plain concatenation with no separator, so "USD" and "5" give "USD5".
        return currency + value;
    }
}
