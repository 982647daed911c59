package com.drabeza.kiwi.sdk.util;

/**
 * The mobile carriers that bill through the SDK, by the id the server gives them and their
 * country.
 */
public enum Carrier {
    VIVO("1", "BR"),
    CLARO("2", "BR"),
    CLARO_AR("3", "AR"),
    CLARO_CDMA_CL("4", "CL"),
    CLARO_CR("5", "CR"),
    CLARO_DO("6", "DO"),
    CLARO_GSM_CL("7", "CL"),
    CLARO_GT("8", "GT"),
    CLARO_HN("9", "HN"),
    CLARO_NI("10", "NI"),
    CLARO_PA("11", "PA"),
    CLARO_PE("12", "PE"),
    CLARO_PR("13", "PR"),
    CLARO_PY("14", "PY"),
    CLARO_SV("15", "SV"),
    CLARO_UY("16", "UY"),
    OI("17", "BR"),
    TIM("18", "BR"),
    NEXTEL("19", "BR");

    private final String id;
    private final String countryCode;

    Carrier(String id, String countryCode) {
        this.id = id;
        this.countryCode = countryCode;
    }

    /** The carrier with that id, or null. */
    public static Carrier getById(String id) {
        for (Carrier carrier : values()) {
            if (carrier.id.equals(id)) {
                return carrier;
            }
        }
        return null;
    }

    public String getIdAsStr() {
        return id;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
