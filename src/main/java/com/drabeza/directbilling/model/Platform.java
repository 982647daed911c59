package com.drabeza.directbilling.model;

/**
 * Supported payment merchants
 */
public enum Platform {

    /**
     * The Vindi platform
     */
    VINDI(1),

    /**
     * The Stripe platform
     */
    STRIPE(2);

    // The server internal identification for the merchant used
    private Integer id;

    Platform(Integer id) {
        this.id = id;
    }

    /**
     * Unboxes the stored Integer; these are the server's merchant ids, 1 and 2.
     */
    public int getId() {
        return id;
    }

}
