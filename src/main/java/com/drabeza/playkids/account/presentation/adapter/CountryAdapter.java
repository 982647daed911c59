/*
 * Spinner adapter for Country items. The closed spinner shows a flag and the dial code from the
 * fixed country_code_item layout, while each drop-down row shows a flag and the country name from
 * the layout passed to the constructor. Both views inflate a new row on each call instead of
 * reusing convertView. getCountryIndex maps a name code back to a position so an entry can be
 * preselected.
 */
package com.drabeza.playkids.account.presentation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.data.model.Country;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used to show {@link Country} items with a flag and a dial code, and a flag and a name in the drop-down.
 */
public class CountryAdapter extends ArrayAdapter<Country> {

    private Context mContext;

    /**
     * Layout used only for drop-down rows; it must contain imageView_country_icon and
     * textView_country_name.
     */
    private int mResource;

    /**
     * The same list handed to the ArrayAdapter superclass, kept here for direct lookups by
     * position.
     */
    private List<Country> mCountryList = new ArrayList<>();

    public CountryAdapter(Context context, int resource, List<Country> objects) {
        super(context, resource, objects);
        mContext = context;
        mResource = resource;
        mCountryList = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomDropDownView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    private View getCustomView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View row = inflater.inflate(R.layout.country_code_item, parent, false);
        ImageView imageViewCountryIcon = (ImageView) row.findViewById(R.id.imageView_country_icon);
        TextView textViewCountryCode = (TextView) row.findViewById(R.id.textView_country_code);
        Country country = mCountryList.get(position);
        if (country != null) {
            imageViewCountryIcon.setImageResource(country.getFlagIcon());
            // The dial code is inserted into the PHONE_NUMBER_DIAL_CODE_PLACEHOLDER format string.
            textViewCountryCode.setText(mContext.getString(R.string.PHONE_NUMBER_DIAL_CODE_PLACEHOLDER, country.getDialCode()));
        }
        return row;
    }

    private View getCustomDropDownView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(mResource, parent, false);
        ImageView imageViewCountryIcon = (ImageView) view.findViewById(R.id.imageView_country_icon);
        TextView textViewCountryName = (TextView) view.findViewById(R.id.textView_country_name);
        Country country = mCountryList.get(position);
        if (country != null) {
            imageViewCountryIcon.setImageResource(country.getFlagIcon());
            textViewCountryName.setText(country.getName());
        }
        return view;
    }

    /**
     * Linear search by exact name code; when nothing matches it returns 0, so the first country
     * becomes the default. Example: for [BR, US], "US" gives 1 and "XX" gives 0.
     */
    public int getCountryIndex(@NonNull String nameCode) {
        for (int i = 0; i < mCountryList.size(); i++) {
            if (mCountryList.get(i).getNameCode().equals(nameCode)) {
                return i;
            }
        }
        return 0;
    }

}
