/*
 * Supplies a fixed table of countries for phone entry, and wraps the phone number library's
 * singleton PhoneNumberUtil to parse, format and check numbers against a two-letter region code.
 * getCountryList builds the table fresh on each call from literal name, dialing code and region
 * strings, passing a Context to each Country. The phone helpers are independent static methods
 * with no shared state. Each one gets the library instance and parses the number with the region
 * as the default. Each turns a NumberParseException into a log entry plus a fallback value: the
 * raw code and digits, -1, or false. The as-you-type helper never parses, so it has no failure
 * path.
 */
package com.drabeza.playkids.account.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.drabeza.playkids.account.data.model.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so there is nothing to create, reset or share between
 * calls.
 */
public class CountryUtil {

    /**
     * Builds a new ArrayList and new Country objects on every call, so a caller may sort, filter
     * or edit its copy without affecting other callers. This is repeated work, so callers that
     * need the list often should keep it rather than call again. Entries are added in alphabetical
     * order of English name. The dialing code is a display string rather than a number: it can
     * hold hyphens or a comma-separated list, and several regions share one code, so the
     * two-letter region code is the only field that tells entries apart.
     */
    public static List<Country> getCountryList(@NonNull Context context) {
        List<Country> countryList = new ArrayList<>();
        countryList.add(new Country("Afghanistan", "93", "AF", context));
        countryList.add(new Country("Albania", "355", "AL", context));
        countryList.add(new Country("Algeria", "213", "DZ", context));
        // Codes under the shared North American prefix are written as 1, a hyphen and a
        // three-digit area code, so this string never equals the bare 1 used for Canada and the
        // United States, and numeric parsing of it fails on the hyphen.
        countryList.add(new Country("American Samoa", "1-684", "AS", context));
        countryList.add(new Country("Andorra", "376", "AD", context));
        countryList.add(new Country("Angola", "244", "AO", context));
        countryList.add(new Country("Anguilla", "1-264", "AI", context));
        countryList.add(new Country("Antarctica", "672", "AQ", context));
        countryList.add(new Country("Antigua and Barbuda", "1-268", "AG", context));
        countryList.add(new Country("Argentina", "54", "AR", context));
        countryList.add(new Country("Armenia", "374", "AM", context));
        countryList.add(new Country("Aruba", "297", "AW", context));
        countryList.add(new Country("Australia", "61", "AU", context));
        countryList.add(new Country("Austria", "43", "AT", context));
        countryList.add(new Country("Azerbaijan", "994", "AZ", context));
        countryList.add(new Country("Bahamas", "1-242", "BS", context));
        countryList.add(new Country("Bahrain", "973", "BH", context));
        countryList.add(new Country("Bangladesh", "880", "BD", context));
        countryList.add(new Country("Barbados", "1-246", "BB", context));
        countryList.add(new Country("Belarus", "375", "BY", context));
        countryList.add(new Country("Belgium", "32", "BE", context));
        countryList.add(new Country("Belize", "501", "BZ", context));
        countryList.add(new Country("Benin", "229", "BJ", context));
        countryList.add(new Country("Bermuda", "1-441", "BM", context));
        countryList.add(new Country("Bhutan", "975", "BT", context));
        countryList.add(new Country("Bolivia", "591", "BO", context));
        countryList.add(new Country("Bosnia and Herzegovina", "387", "BA", context));
        countryList.add(new Country("Botswana", "267", "BW", context));
        countryList.add(new Country("Brazil", "55", "BR", context));
        countryList.add(new Country("British Indian Ocean Territory", "246", "IO", context));
        countryList.add(new Country("British Virgin Islands", "1-284", "VG", context));
        countryList.add(new Country("Brunei", "673", "BN", context));
        countryList.add(new Country("Bulgaria", "359", "BG", context));
        countryList.add(new Country("Burkina Faso", "226", "BF", context));
        countryList.add(new Country("Burundi", "257", "BI", context));
        countryList.add(new Country("Cambodia", "855", "KH", context));
        countryList.add(new Country("Cameroon", "237", "CM", context));
        // Canada and the United States both carry the bare code 1, so a lookup by dialing code
        // alone cannot choose between them; only CA or US separates them.
        countryList.add(new Country("Canada", "1", "CA", context));
        countryList.add(new Country("Cape Verde", "238", "CV", context));
        countryList.add(new Country("Cayman Islands", "1-345", "KY", context));
        countryList.add(new Country("Central African Republic", "236", "CF", context));
        countryList.add(new Country("Chad", "235", "TD", context));
        countryList.add(new Country("Chile", "56", "CL", context));
        countryList.add(new Country("China", "86", "CN", context));
        // Christmas Island and the Cocos Islands both reuse Australia's 61, which gives three
        // entries with an identical dialing code.
        countryList.add(new Country("Christmas Island", "61", "CX", context));
        countryList.add(new Country("Cocos Islands", "61", "CC", context));
        countryList.add(new Country("Colombia", "57", "CO", context));
        countryList.add(new Country("Comoros", "269", "KM", context));
        countryList.add(new Country("Cook Islands", "682", "CK", context));
        countryList.add(new Country("Costa Rica", "506", "CR", context));
        countryList.add(new Country("Croatia", "385", "HR", context));
        countryList.add(new Country("Cuba", "53", "CU", context));
        countryList.add(new Country("Curacao", "599", "CW", context));
        countryList.add(new Country("Cyprus", "357", "CY", context));
        countryList.add(new Country("Czech Republic", "420", "CZ", context));
        countryList.add(new Country("Democratic Republic of the Congo", "243", "CD", context));
        countryList.add(new Country("Denmark", "45", "DK", context));
        countryList.add(new Country("Djibouti", "253", "DJ", context));
        countryList.add(new Country("Dominica", "1-767", "DM", context));
        // One string holds three comma-separated codes with spaces after the commas; any code that
        // splits, trims or parses this field has to cope with the list form, as Puerto Rico
        // further down also does.
        countryList.add(new Country("Dominican Republic", "1-809, 1-829, 1-849", "DO", context));
        countryList.add(new Country("East Timor", "670", "TL", context));
        countryList.add(new Country("Ecuador", "593", "EC", context));
        countryList.add(new Country("Egypt", "20", "EG", context));
        countryList.add(new Country("El Salvador", "503", "SV", context));
        countryList.add(new Country("Equatorial Guinea", "240", "GQ", context));
        countryList.add(new Country("Eritrea", "291", "ER", context));
        countryList.add(new Country("Estonia", "372", "EE", context));
        countryList.add(new Country("Ethiopia", "251", "ET", context));
        countryList.add(new Country("Falkland Islands", "500", "FK", context));
        countryList.add(new Country("Faroe Islands", "298", "FO", context));
        countryList.add(new Country("Fiji", "679", "FJ", context));
        countryList.add(new Country("Finland", "358", "FI", context));
        countryList.add(new Country("France", "33", "FR", context));
        countryList.add(new Country("French Polynesia", "689", "PF", context));
        countryList.add(new Country("Gabon", "241", "GA", context));
        countryList.add(new Country("Gambia", "220", "GM", context));
        countryList.add(new Country("Georgia", "995", "GE", context));
        countryList.add(new Country("Germany", "49", "DE", context));
        countryList.add(new Country("Ghana", "233", "GH", context));
        countryList.add(new Country("Gibraltar", "350", "GI", context));
        countryList.add(new Country("Greece", "30", "GR", context));
        countryList.add(new Country("Greenland", "299", "GL", context));
        countryList.add(new Country("Grenada", "1-473", "GD", context));
        countryList.add(new Country("Guam", "1-671", "GU", context));
        countryList.add(new Country("Guatemala", "502", "GT", context));
        // This value is a country code plus an area prefix, 44 and 1481, so matching on a prefix
        // of 44 also hits the United Kingdom entry, and the same pattern repeats for the Isle of
        // Man and Jersey.
        countryList.add(new Country("Guernsey", "44-1481", "GG", context));
        countryList.add(new Country("Guinea", "224", "GN", context));
        countryList.add(new Country("Guinea-Bissau", "245", "GW", context));
        countryList.add(new Country("Guyana", "592", "GY", context));
        countryList.add(new Country("Haiti", "509", "HT", context));
        countryList.add(new Country("Honduras", "504", "HN", context));
        countryList.add(new Country("Hong Kong", "852", "HK", context));
        countryList.add(new Country("Hungary", "36", "HU", context));
        countryList.add(new Country("Iceland", "354", "IS", context));
        countryList.add(new Country("India", "91", "IN", context));
        countryList.add(new Country("Indonesia", "62", "ID", context));
        countryList.add(new Country("Iran", "98", "IR", context));
        countryList.add(new Country("Iraq", "964", "IQ", context));
        countryList.add(new Country("Ireland", "353", "IE", context));
        countryList.add(new Country("Isle of Man", "44-1624", "IM", context));
        countryList.add(new Country("Israel", "972", "IL", context));
        countryList.add(new Country("Italy", "39", "IT", context));
        countryList.add(new Country("Ivory Coast", "225", "CI", context));
        countryList.add(new Country("Jamaica", "1-876", "JM", context));
        countryList.add(new Country("Japan", "81", "JP", context));
        countryList.add(new Country("Jersey", "44-1534", "JE", context));
        countryList.add(new Country("Jordan", "962", "JO", context));
        // Kazakhstan and Russia both use 7; the region code KZ or RU is what distinguishes them.
        countryList.add(new Country("Kazakhstan", "7", "KZ", context));
        countryList.add(new Country("Kenya", "254", "KE", context));
        countryList.add(new Country("Kiribati", "686", "KI", context));
        countryList.add(new Country("Kosovo", "383", "XK", context));
        countryList.add(new Country("Kuwait", "965", "KW", context));
        countryList.add(new Country("Kyrgyzstan", "996", "KG", context));
        countryList.add(new Country("Laos", "856", "LA", context));
        countryList.add(new Country("Latvia", "371", "LV", context));
        countryList.add(new Country("Lebanon", "961", "LB", context));
        countryList.add(new Country("Lesotho", "266", "LS", context));
        countryList.add(new Country("Liberia", "231", "LR", context));
        countryList.add(new Country("Libya", "218", "LY", context));
        countryList.add(new Country("Liechtenstein", "423", "LI", context));
        countryList.add(new Country("Lithuania", "370", "LT", context));
        countryList.add(new Country("Luxembourg", "352", "LU", context));
        countryList.add(new Country("Macau", "853", "MO", context));
        countryList.add(new Country("Macedonia", "389", "MK", context));
        countryList.add(new Country("Madagascar", "261", "MG", context));
        countryList.add(new Country("Malawi", "265", "MW", context));
        countryList.add(new Country("Malaysia", "60", "MY", context));
        countryList.add(new Country("Maldives", "960", "MV", context));
        countryList.add(new Country("Mali", "223", "ML", context));
        countryList.add(new Country("Malta", "356", "MT", context));
        countryList.add(new Country("Marshall Islands", "692", "MH", context));
        countryList.add(new Country("Mauritania", "222", "MR", context));
        countryList.add(new Country("Mauritius", "230", "MU", context));
        // Mayotte and Reunion share 262.
        countryList.add(new Country("Mayotte", "262", "YT", context));
        countryList.add(new Country("Mexico", "52", "MX", context));
        countryList.add(new Country("Micronesia", "691", "FM", context));
        countryList.add(new Country("Moldova", "373", "MD", context));
        countryList.add(new Country("Monaco", "377", "MC", context));
        countryList.add(new Country("Mongolia", "976", "MN", context));
        countryList.add(new Country("Montenegro", "382", "ME", context));
        countryList.add(new Country("Montserrat", "1-664", "MS", context));
        countryList.add(new Country("Morocco", "212", "MA", context));
        countryList.add(new Country("Mozambique", "258", "MZ", context));
        countryList.add(new Country("Myanmar", "95", "MM", context));
        countryList.add(new Country("Namibia", "264", "NA", context));
        countryList.add(new Country("Nauru", "674", "NR", context));
        countryList.add(new Country("Nepal", "977", "NP", context));
        countryList.add(new Country("Netherlands", "31", "NL", context));
        // Shares 599 with the Curacao entry above.
        countryList.add(new Country("Netherlands Antilles", "599", "AN", context));
        countryList.add(new Country("New Caledonia", "687", "NC", context));
        countryList.add(new Country("New Zealand", "64", "NZ", context));
        countryList.add(new Country("Nicaragua", "505", "NI", context));
        countryList.add(new Country("Niger", "227", "NE", context));
        countryList.add(new Country("Nigeria", "234", "NG", context));
        countryList.add(new Country("Niue", "683", "NU", context));
        countryList.add(new Country("North Korea", "850", "KP", context));
        countryList.add(new Country("Northern Mariana Islands", "1-670", "MP", context));
        countryList.add(new Country("Norway", "47", "NO", context));
        countryList.add(new Country("Oman", "968", "OM", context));
        countryList.add(new Country("Pakistan", "92", "PK", context));
        countryList.add(new Country("Palau", "680", "PW", context));
        countryList.add(new Country("Palestine", "970", "PS", context));
        countryList.add(new Country("Panama", "507", "PA", context));
        countryList.add(new Country("Papua New Guinea", "675", "PG", context));
        countryList.add(new Country("Paraguay", "595", "PY", context));
        countryList.add(new Country("Peru", "51", "PE", context));
        countryList.add(new Country("Philippines", "63", "PH", context));
        // Shares 64 with New Zealand.
        countryList.add(new Country("Pitcairn", "64", "PN", context));
        countryList.add(new Country("Poland", "48", "PL", context));
        countryList.add(new Country("Portugal", "351", "PT", context));
        countryList.add(new Country("Puerto Rico", "1-787, 1-939", "PR", context));
        countryList.add(new Country("Qatar", "974", "QA", context));
        countryList.add(new Country("Republic of the Congo", "242", "CG", context));
        countryList.add(new Country("Reunion", "262", "RE", context));
        countryList.add(new Country("Romania", "40", "RO", context));
        countryList.add(new Country("Russia", "7", "RU", context));
        countryList.add(new Country("Rwanda", "250", "RW", context));
        // Saint Barthelemy and Saint Martin share 590.
        countryList.add(new Country("Saint Barthelemy", "590", "BL", context));
        countryList.add(new Country("Saint Helena", "290", "SH", context));
        countryList.add(new Country("Saint Kitts and Nevis", "1-869", "KN", context));
        countryList.add(new Country("Saint Lucia", "1-758", "LC", context));
        countryList.add(new Country("Saint Martin", "590", "MF", context));
        countryList.add(new Country("Saint Pierre and Miquelon", "508", "PM", context));
        countryList.add(new Country("Saint Vincent and the Grenadines", "1-784", "VC", context));
        countryList.add(new Country("Samoa", "685", "WS", context));
        countryList.add(new Country("San Marino", "378", "SM", context));
        countryList.add(new Country("Sao Tome and Principe", "239", "ST", context));
        countryList.add(new Country("Saudi Arabia", "966", "SA", context));
        countryList.add(new Country("Senegal", "221", "SN", context));
        countryList.add(new Country("Serbia", "381", "RS", context));
        countryList.add(new Country("Seychelles", "248", "SC", context));
        countryList.add(new Country("Sierra Leone", "232", "SL", context));
        countryList.add(new Country("Singapore", "65", "SG", context));
        countryList.add(new Country("Sint Maarten", "1-721", "SX", context));
        countryList.add(new Country("Slovakia", "421", "SK", context));
        countryList.add(new Country("Slovenia", "386", "SI", context));
        countryList.add(new Country("Solomon Islands", "677", "SB", context));
        countryList.add(new Country("Somalia", "252", "SO", context));
        countryList.add(new Country("South Africa", "27", "ZA", context));
        countryList.add(new Country("South Korea", "82", "KR", context));
        countryList.add(new Country("South Sudan", "211", "SS", context));
        countryList.add(new Country("Spain", "34", "ES", context));
        countryList.add(new Country("Sri Lanka", "94", "LK", context));
        countryList.add(new Country("Sudan", "249", "SD", context));
        countryList.add(new Country("Suriname", "597", "SR", context));
        // Shares 47 with Norway.
        countryList.add(new Country("Svalbard and Jan Mayen", "47", "SJ", context));
        countryList.add(new Country("Swaziland", "268", "SZ", context));
        countryList.add(new Country("Sweden", "46", "SE", context));
        countryList.add(new Country("Switzerland", "41", "CH", context));
        countryList.add(new Country("Syria", "963", "SY", context));
        countryList.add(new Country("Taiwan", "886", "TW", context));
        countryList.add(new Country("Tajikistan", "992", "TJ", context));
        countryList.add(new Country("Tanzania", "255", "TZ", context));
        countryList.add(new Country("Thailand", "66", "TH", context));
        countryList.add(new Country("Togo", "228", "TG", context));
        countryList.add(new Country("Tokelau", "690", "TK", context));
        countryList.add(new Country("Tonga", "676", "TO", context));
        countryList.add(new Country("Trinidad and Tobago", "1-868", "TT", context));
        countryList.add(new Country("Tunisia", "216", "TN", context));
        countryList.add(new Country("Turkey", "90", "TR", context));
        countryList.add(new Country("Turkmenistan", "993", "TM", context));
        countryList.add(new Country("Turks and Caicos Islands", "1-649", "TC", context));
        countryList.add(new Country("Tuvalu", "688", "TV", context));
        countryList.add(new Country("U.S. Virgin Islands", "1-340", "VI", context));
        countryList.add(new Country("Uganda", "256", "UG", context));
        countryList.add(new Country("Ukraine", "380", "UA", context));
        countryList.add(new Country("United Arab Emirates", "971", "AE", context));
        countryList.add(new Country("United Kingdom", "44", "GB", context));
        countryList.add(new Country("United States", "1", "US", context));
        countryList.add(new Country("Uruguay", "598", "UY", context));
        countryList.add(new Country("Uzbekistan", "998", "UZ", context));
        countryList.add(new Country("Vanuatu", "678", "VU", context));
        countryList.add(new Country("Vatican", "379", "VA", context));
        countryList.add(new Country("Venezuela", "58", "VE", context));
        countryList.add(new Country("Vietnam", "84", "VN", context));
        countryList.add(new Country("Wallis and Futuna", "681", "WF", context));
        // Shares 212 with Morocco.
        countryList.add(new Country("Western Sahara", "212", "EH", context));
        countryList.add(new Country("Yemen", "967", "YE", context));
        countryList.add(new Country("Zambia", "260", "ZM", context));
        countryList.add(new Country("Zimbabwe", "263", "ZW", context));
        // The list keeps exactly the insertion order above; nothing here sorts or removes
        // duplicates by dialing code.
        return countryList;
    }

    /**
     * Parses phoneWithoutLada with country as the default region, then formats the result in
     * national or international style. For example, with "US" the input "2015550123" gives "(201)
     * 555-0123", or "+1 201-555-0123" when isInternationalFormat is true. parse only checks that
     * the text can be read as a number, not that the number is valid, so a parsable but unassigned
     * number is still formatted. phoneCode is used only on the failure path.
     */
    public static String getFormattedPhoneByCountry(@NonNull String phoneCode, @NonNull String phoneWithoutLada, @NonNull String country, boolean isInternationalFormat) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // National style is the default, and the flag can only switch it to international.
        PhoneNumberUtil.PhoneNumberFormat phoneNumberFormat = PhoneNumberUtil.PhoneNumberFormat.NATIONAL;
        if (isInternationalFormat) {
            phoneNumberFormat = PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL;
        }
        try {
            // A leading + in the number overrides the default region. When the region is one the
            // library does not recognise and the number has no +, parse throws and control goes to
            // the fallback below.
            return phoneUtil.format(phoneUtil.parse(phoneWithoutLada, country), phoneNumberFormat);
        } catch (NumberParseException npex) {
            // TextUtils.isEmpty covers both a null and an empty exception message, so the log
            // always gets a non-empty text.
            Log.e(CountryUtil.class.getSimpleName(), TextUtils.isEmpty(npex.getMessage()) ? "NumberParseException trying to format phonenumber" : npex.getMessage());
            // The fallback joins the raw code and the digits with no plus, space or hyphen. For
            // example, phoneCode "52" and "5512345678" give "525512345678", and a code such as
            // "1-684" keeps its hyphen in the result.
            return phoneCode.concat(phoneWithoutLada);
        }
    }

    /**
     * Returns the national significant number, meaning the digits after the country code with
     * punctuation removed. For example, "(201) 555-0123" with "US" gives 2015550123. A + prefix
     * with another country code is honoured, so "+44 20 7946 0000" gives 2079460000 even with
     * "US". Since the result is a long, any leading zero cannot be represented in it.
     */
    public static long gePhoneAsDigitByCountry(@NonNull String phoneWithoutLada, @NonNull String country) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // getNationalNumber never returns a negative value, which is what makes -1 usable as a
            // failure marker below.
            return phoneUtil.parse(phoneWithoutLada, country).getNationalNumber();
        } catch (NumberParseException npex) {
            Log.e(CountryUtil.class.getSimpleName(), TextUtils.isEmpty(npex.getMessage()) ? "NumberParseException trying to format phonenumber" : npex.getMessage());
            // -1 is the failure sentinel, so callers must test for it before treating the value as
            // a phone number.
            return -1;
        }
    }

    /**
     * This method will be used to format the phone number as you type in the edittext
     */
    public static String getFormattedPhoneNumberAsYouType(@NonNull String phoneNumber, @NonNull String country) {
        // The library instance is a shared singleton, so fetching it on each call costs nothing
        // significant.
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // A fresh formatter is created on every call, so the whole text is replayed from the start
        // each time. This makes the result depend only on the arguments and keeps calls from
        // interfering, but the work grows with the text length on every keystroke.
        AsYouTypeFormatter formattedPhoneNumber = phoneUtil.getAsYouTypeFormatter(country);
        // Empty input never enters the loop, so the result is this empty string.
        String formattedOutput = "";
        for (char c : phoneNumber.toCharArray()) {
            // Each inputDigit call returns the whole formatted text so far, so only the value
            // after the last character is kept. For example, feeding "2015550123" with "US" ends
            // as "(201) 555-0123".
            formattedOutput = formattedPhoneNumber.inputDigit(c);
        }
        return formattedOutput;
    }

    /**
     * Return if a phone number is a possible number for the given country
     */
    public static boolean isPhoneValid(@NonNull String phoneNumber, @NonNull String country) {
        // Tests whether the number has a possible length for its region, following the same parse
        // path as the formatting helpers.
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // isPossibleNumber checks length against the region's rules, not whether the number is
            // actually assigned. So "2015550123" for "US" passes while "555" is too short and
            // fails.
            return phoneUtil.isPossibleNumber(phoneUtil.parse(phoneNumber, country));
        } catch (NumberParseException npex) {
            // The parse failure is only logged here, not rethrown, so control falls through to the
            // false result.
            Log.e(CountryUtil.class.getSimpleName(), TextUtils.isEmpty(npex.getMessage()) ? "NumberParseException trying to format phonenumber" : npex.getMessage());
        }
        // Reached only after a parse failure, which the method reports as not valid.
        return false;
    }
}
