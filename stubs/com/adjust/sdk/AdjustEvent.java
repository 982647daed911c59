// Stand-in for the Adjust SDK's event (see Adjust).
package com.adjust.sdk;

public class AdjustEvent {
    private final String token;
    private String revenue = "";

    public AdjustEvent(String eventToken) {
        token = eventToken;
    }

    /**
     * The amount and currency are not checked here, while the Adjust SDK drops a negative amount
     * or a missing currency.
     */
    public void setRevenue(double amount, String currency) {
        revenue = " " + amount + " " + currency;
    }

    @Override
    public String toString() {
        return token + revenue;
    }
}
