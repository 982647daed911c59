/*
 * Shows children's profiles in a RecyclerView whose rows are built in code: a square avatar, then
 * the nickname. The list is read at bind time, so updateAdapter swaps it and redraws. A tap on a
 * row reaches whatever listener is set at that moment, with the profile that row was bound to.
 */
package com.drabeza.playkids.account.presentation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabeza.playkids.account.data.model.Profile;
import com.drabeza.playkids.account.presentation.custom.SquareImageView;

import java.util.List;

/**
 * The children's profiles: each row shows the avatar and nickname; a tap tells the listener.
 */
public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ViewHolder> {

    /** Told which profile was tapped, with its row. */
    public interface OnProfileClickListener {
        void onProfileClick(@NonNull Profile profile, @NonNull View itemView);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SquareImageView avatar;
        final TextView nickname;

        ViewHolder(LinearLayout row, SquareImageView avatar, TextView nickname) {
            super(row);
            this.avatar = avatar;
            this.nickname = nickname;
        }
    }

    /**
     * The list is held by reference, not copied: changes made to the caller's list show only after
     * updateAdapter or another notify.
     */
    private List<Profile> profiles;
    private OnProfileClickListener onProfileClickListener;

    public ProfileAdapter(List<Profile> profiles) {
        this.profiles = profiles;
    }

    /** Shows this list instead, and redraws every row. */
    public void updateAdapter(List<Profile> profiles) {
        this.profiles = profiles;
        notifyDataSetChanged();
    }

    public void setOnProfileClickListener(OnProfileClickListener listener) {
        onProfileClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // This is 56 dp in pixels, used for the avatar's width and height. At density 2.0 it is
        // 112 px, and the nickname's left padding of size / 4 is 28 px.
        int size = (int) (56 * parent.getResources().getDisplayMetrics().density);
        SquareImageView avatar = new SquareImageView(parent.getContext());
        TextView nickname = new TextView(parent.getContext());
        // The size is taken in scaled pixels, so it follows the user's font setting.
        nickname.setTextSize(18);
        nickname.setPadding(size / 4, 0, 0, 0);
        row.addView(avatar, new LinearLayout.LayoutParams(size, size));
        row.addView(nickname);
        return new ViewHolder(row, avatar, nickname);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The profile is captured as final so that a click reports the profile bound to this row.
        // When the holder is reused for another position, the next bind replaces the listener.
        final Profile profile = profiles.get(position);
        holder.avatar.setImageDrawable(profile.getAvatar(holder.itemView.getContext()));
        holder.nickname.setText(profile.getNickname());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is checked on each click, so one set or cleared after binding still
                // takes effect.
                if (onProfileClickListener != null) {
                    onProfileClickListener.onProfileClick(profile, holder.itemView);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }
}
