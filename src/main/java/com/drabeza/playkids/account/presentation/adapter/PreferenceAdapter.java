/*
 * Shows Preference items as selectable tiles in a RecyclerView. Each tile has an icon looked up by
 * name, a localized label and a check mark that is visible while the item is selected. Tapping a
 * tile toggles the Preference object's selected flag directly, so the list passed in also records
 * the user's choices. Two shared animations scale the check mark in and out; they are loaded when
 * holders are created.
 */
package com.drabeza.playkids.account.presentation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.data.model.Preference;
import com.drabeza.playkids.account.presentation.custom.SquareImageView;
import com.drabeza.playkids.account.util.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter used to show {@link Preference} inside a {@link android.support.v7.widget.RecyclerView}.
 */
public class PreferenceAdapter extends RecyclerView.Adapter<PreferenceAdapter.ViewHolder> {

    /**
     * ViewHolder to hold real views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public SquareImageView imageViewPreference;

        public FrameLayout frameLayoutPreference;

        public ImageView imageViewCheck;

        public TextView textViewPreferenceName;

        public ViewHolder(View view) {
            super(view);
            imageViewPreference = (SquareImageView) view.findViewById(R.id.imageView_preference_icon);
            frameLayoutPreference = (FrameLayout) view.findViewById(R.id.framelayout_preference_item);
            imageViewCheck = (ImageView) view.findViewById(R.id.imageView_preference_icon_check);
            textViewPreferenceName = (TextView) view.findViewById(R.id.textView_preference_name);
        }

    }

    private List<Preference> mPreferenceList = new ArrayList<>();

    /**
     * Shared by every holder; loaded in onCreateViewHolder, so they are set once the first holder
     * exists, before any tap.
     */
    private Animation mScaleIn;

    private Animation mScaleOut;

    public PreferenceAdapter(List<Preference> preferenceList) {
        mPreferenceList = preferenceList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preference_info, parent, false);
        // Reloaded each time a holder is created, which replaces the instances that every listener
        // reads at click time.
        mScaleIn = AnimationUtils.loadAnimation(parent.getContext(), R.anim.check_scale_in);
        mScaleOut = AnimationUtils.loadAnimation(parent.getContext(), R.anim.scale_out);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Preference preference = mPreferenceList.get(position);
        if (preference != null) {
            // A resource id of 0 or less means there is no drawable by that name, so the avatar
            // placeholder is shown.
            int resId = AppUtil.getResourceIdByName(preference.getIcon(), holder.imageViewPreference.getContext());
            if (resId > 0) {
                holder.imageViewPreference.setImageResource(resId);
            } else {
                holder.imageViewPreference.setImageResource(R.drawable.icon_avatar_place_holder);
            }
            // Binding restores both the check mark and the frame's selected state from the model,
            // so recycled tiles match their item.
            if (preference.isSelected()) {
                holder.frameLayoutPreference.setSelected(true);
                holder.imageViewCheck.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the check mark's space in the layout.
                holder.imageViewCheck.setVisibility(View.INVISIBLE);
                holder.frameLayoutPreference.setSelected(false);
            }
            holder.frameLayoutPreference.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The visual change is based on the old flag, and the flag flips only at the
                    // end of the click. Example: tapping an unselected item animates the check in
                    // and selects the frame, then isSelected turns true.
                    if (!preference.isSelected()) {
                        // Clearing first stops any running scale animation on the check before the
                        // next one starts.
                        holder.imageViewCheck.clearAnimation();
                        holder.imageViewCheck.startAnimation(mScaleIn);
                        holder.imageViewCheck.setVisibility(View.VISIBLE);
                        holder.frameLayoutPreference.setSelected(true);
                    } else {
                        holder.imageViewCheck.clearAnimation();
                        holder.imageViewCheck.startAnimation(mScaleOut);
                        holder.imageViewCheck.setVisibility(View.INVISIBLE);
                        holder.frameLayoutPreference.setSelected(false);
                    }
                    preference.setSelected(!preference.isSelected());
                }
            });
            // The label is chosen by the language code as Locale reports it, for example "en".
            holder.textViewPreferenceName.setText(preference.getText(Locale.getDefault().getLanguage()));
        }
    }

    @Override
    public int getItemCount() {
        return mPreferenceList.size();
    }

    /**
     * Replaces the list reference and rebinds every tile, which reapplies each item's selected
     * state.
     */
    public void updateAdapter(List<Preference> preferenceList) {
        mPreferenceList = preferenceList;
        notifyDataSetChanged();
    }

}
