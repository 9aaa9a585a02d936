package billing;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Maps store product ids to the plan names the purchase calls take, and does the price
 * arithmetic the plan screens show (discount of the yearly plan, its price per month, number format).
 */
public final class SkuMapper {

    private SkuMapper() {}

    /** "monthly_v5_9.99" -> "monthly", "annual_v5_99.00" -> "yearly", anything else -> "old". */
    public static String getSkuType(String sku) {
        if ("monthly_v5_9.99".equals(sku)) return "monthly";
        if ("annual_v5_99.00".equals(sku)) return "yearly";
        return "old";
    }

    public static String mapSku(String sku) {
        return getSkuType(sku);
    }

    /** Percent saved by paying yearly instead of twelve monthly payments (0 when nothing is saved). */
    public static int calculateDiscountPercent(double yearlyPrice, double monthlyPrice) {
        double twelveMonths = monthlyPrice * 12;
        if (twelveMonths <= 0 || yearlyPrice >= twelveMonths) return 0;
        return (int) Math.round((1 - yearlyPrice / twelveMonths) * 100);
    }

    public static int discountPercentOf(double yearlyPrice, double monthlyPrice) {
        return calculateDiscountPercent(yearlyPrice, monthlyPrice);
    }

    public static int calculateDiscount(double yearlyPrice, double monthlyPrice) {
        return calculateDiscountPercent(yearlyPrice, monthlyPrice);
    }

    /** The yearly price spread over its twelve months, rounded down to cents. */
    public static double calculateAnnualPrice(double yearlyPrice) {
        return Math.floor(yearlyPrice / 12 * 100) / 100;
    }

    public static double annuallyPriceOf(double yearlyPrice) {
        return calculateAnnualPrice(yearlyPrice);
    }

    /** A number format with the currency's digits and no symbol (the symbol is shown apart). */
    public static NumberFormat getCurrencyFormat(Currency currency, Locale locale) {
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        int digits = Math.max(currency.getDefaultFractionDigits(), 0);
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        return format;
    }

    public static NumberFormat currencyFormatOf(Currency currency, Locale locale) {
        return getCurrencyFormat(currency, locale);
    }

    public static NumberFormat getIsoSymbolCompatibleNumberFormat(Currency currency, Locale locale) {
        return getCurrencyFormat(currency, locale);
    }
}
