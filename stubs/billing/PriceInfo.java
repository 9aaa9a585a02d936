// Stand-in for the price details the store billing service hands out for one product.
package billing;

public class PriceInfo {
    public final String currency;
    public final String currencySymbol;
    public final double price;
    public final int discount;

    public PriceInfo(String currency, String currencySymbol, double price, int discount) {
        this.currency = currency;
        this.currencySymbol = currencySymbol;
        this.price = price;
        this.discount = discount;
    }

}
