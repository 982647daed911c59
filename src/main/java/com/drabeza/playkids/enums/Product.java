package com.drabeza.playkids.enums;

/**
 * The product that this build is, as R.string.PRODUCT names it.
 */
public enum Product {
    PLAY_KIDS
}
