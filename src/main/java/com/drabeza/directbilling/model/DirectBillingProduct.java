package com.drabeza.directbilling.model;

import java.io.Serializable;

/**
 * What the flow sells: its name, price and period as shown, its sku, and the card back end that
 * bills it.
 */
public class DirectBillingProduct implements Serializable {

    private String name;
    private String value;
    private String periodicity;
    private String sku;
    private Platform platform;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPeriodicity() {
        return periodicity;
    }

    public void setPeriodicity(String periodicity) {
        this.periodicity = periodicity;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }
}
