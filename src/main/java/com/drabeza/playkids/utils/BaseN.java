package com.drabeza.playkids.utils;

/**
 * Whole numbers written with N digits, the first digit worth zero.
 */
public enum BaseN {
    BASE64("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_");

    private final String digits;

    BaseN(String digits) {
        this.digits = digits;
    }

    /** The number that the digits write; a character that is no digit throws. */
    public long revertToDecimal(String number) {
        long value = 0;
        for (char c : number.toCharArray()) {
            int digit = digits.indexOf(c);
            if (digit < 0) {
                throw new NumberFormatException("Not a base " + digits.length() + " number: " + number);
            }
            value = value * digits.length() + digit;
        }
        return value;
    }
}
