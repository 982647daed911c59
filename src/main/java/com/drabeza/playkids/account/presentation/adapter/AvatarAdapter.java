/*
 * Binds a list of Avatar items to square image cells in a RecyclerView and reports taps on them
 * through an OnItemClickListener. Each avatar's name is turned into a drawable resource id, with a
 * placeholder image when no resource matches. The list is held by reference and replaced wholesale
 * by updateAdapter.
 */
package com.drabeza.playkids.account.presentation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabeza.playkids.account.R;
import com.drabeza.playkids.account.data.model.Avatar;
import com.drabeza.playkids.account.presentation.custom.SquareImageView;
import com.drabeza.playkids.account.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used to show {@link android.widget.ImageView} inside a {@link android.support.v7.widget.RecyclerView}.
 */
public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.ViewHolder> {

    /**
     * ViewHolder to hold real views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public SquareImageView imageViewAvatar;

        public ViewHolder(View view) {
            super(view);
            imageViewAvatar = (SquareImageView) view.findViewById(R.id.imageView_avatar);
        }

    }

    /**
     * The constructor replaces this default, so a null list passed in would make getItemCount
     * throw.
     */
    private List<Avatar> mAvatarList = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    public AvatarAdapter(List<Avatar> avatarList) {
        mAvatarList = avatarList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.avatar_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Avatar avatar = mAvatarList.get(position);
        if (avatar != null) {
            // Looks up a resource by the avatar's name; a result of 0 or less means no match, so
            // the placeholder is used.
            int resId = AppUtil.getResourceIdByName(avatar.getName(), holder.imageViewAvatar.getContext());
            if (resId > 0) {
                holder.imageViewAvatar.setImageResource(resId);
            } else {
                holder.imageViewAvatar.setImageResource(R.drawable.icon_avatar_place_holder);
            }
            // A new listener is set on each bind so that a recycled cell reports the avatar now at
            // its position.
            holder.imageViewAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setOnItemClickListener must have been called before the first tap.
                    mOnItemClickListener.onItemClick(avatar);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mAvatarList.size();
    }

    /**
     * Swaps the list reference and redraws every item; no diffing is done.
     */
    public void updateAdapter(List<Avatar> avatarList) {
        mAvatarList = avatarList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(@NonNull OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(@NonNull Avatar avatar);

    }

}
