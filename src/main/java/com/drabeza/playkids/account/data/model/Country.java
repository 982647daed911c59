package com.drabeza.playkids.account.data.model;

import android.content.Context;

import com.drabeza.playkids.account.R;

import java.util.Locale;

/**
 * A country of the phone sign-in list: its name, dial code, ISO code and flag (the drawable
 * flag_&lt;iso code&gt;, or the plain ic_flag).
 */
public class Country {

    private final String name;
    private final String dialCode;
    private final String nameCode;
    private final int flagIcon;

    public Country(String name, String dialCode, String nameCode, Context context) {
        this.name = name;
        this.dialCode = dialCode;
        this.nameCode = nameCode;
        int flag = context.getResources().getIdentifier("flag_" + nameCode.toLowerCase(Locale.US),
                "drawable", context.getPackageName());
        this.flagIcon = flag != 0 ? flag : R.drawable.ic_flag;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getNameCode() {
        return nameCode;
    }

    public int getFlagIcon() {
        return flagIcon;
    }
}
