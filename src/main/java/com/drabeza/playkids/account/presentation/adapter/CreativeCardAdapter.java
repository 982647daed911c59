/*
 * Binds Card items to RecyclerView cells that have a colored logo area, an optional background
 * image, and a title and subtitle chosen by the device language. The color and the image come from
 * strings in the card, which UiUtil turns into a color value and a local drawable. The list is
 * held by reference and replaced wholesale through updateAdapter.
 */
package com.drabeza.playkids.account.presentation.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.data.model.Card;
import com.drabeza.playkids.account.util.UiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter used to show {@link Card} inside a {@link android.support.v7.widget.RecyclerView}.
 */
public class CreativeCardAdapter extends RecyclerView.Adapter<CreativeCardAdapter.ViewHolder> {

    /**
     * ViewHolder to hold real views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout relativeLayoutLogoContainer;

        public ImageView imageViewLogo;

        public TextView textViewTitle;

        public TextView textViewDescription;

        public ViewHolder(View view) {
            super(view);
            relativeLayoutLogoContainer = (RelativeLayout) view.findViewById(R.id.relativeLayout_creative_logo_container);
            imageViewLogo = (ImageView) view.findViewById(R.id.imageView_logo);
            textViewTitle = (TextView) view.findViewById(R.id.textView_title);
            textViewDescription = (TextView) view.findViewById(R.id.textView_description);
        }

    }

    private List<Card> mCardList = new ArrayList<>();

    public CreativeCardAdapter(List<Card> cardList) {
        mCardList = cardList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.creative_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Card card = mCardList.get(position);
        if (card != null) {
            // The context comes from the bound view, so resources resolve against the hosting
            // screen.
            Context context = holder.imageViewLogo.getContext();
            // UiUtil turns the card's color string into a color int for the logo container.
            holder.relativeLayoutLogoContainer.setBackgroundColor(UiUtil.getColorFromString(card.getBackgroundColor()));
            String backgroundImageName = card.getBackgroundImage();
            // A card with no image name leaves the logo's background as it was.
            if (!TextUtils.isEmpty(backgroundImageName)) {
                Drawable logoDrawable = UiUtil.getLocalDrawable(backgroundImageName, context);
                // setBackground exists only from API 16 (Jelly Bean); older devices use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.imageViewLogo.setBackground(logoDrawable);
                } else {
                    holder.imageViewLogo.setBackgroundDrawable(logoDrawable);
                }
            }
            // Texts are keyed by the upper-cased language code; for example, a device set to
            // Portuguese asks for "PT".
            holder.textViewTitle.setText(card.getTitle(Locale.getDefault().getLanguage().toUpperCase()));
            holder.textViewDescription.setText(card.getSubtitle(Locale.getDefault().getLanguage().toUpperCase()));
        }
    }

    @Override
    public int getItemCount() {
        return mCardList.size();
    }

    /**
     * Replaces the list reference and redraws every card.
     */
    public void updateAdapter(List<Card> cardList) {
        mCardList = cardList;
        notifyDataSetChanged();
    }

}
