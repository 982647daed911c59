/*
 * Shows the avatars from AppUtil.getAvatarList() in a grid inside a dialog, and passes a tapped
 * avatar on to the caller. The adapter is built along with the dialog, so the grid is filled once.
 * setOnAvatarClickListener wraps the caller's listener in the adapter's own click listener.
 */
package com.drabeza.playkids.account.presentation.custom;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.drabeza.playkids.account.data.model.Avatar;
import com.drabeza.playkids.account.presentation.adapter.AvatarAdapter;
import com.drabeza.playkids.account.util.AppUtil;

/**
 * Lets the user pick a child's avatar from a grid of all avatars.
 */
public class AvatarDialog extends Dialog {

    /** Told which avatar was tapped. */
    public interface OnAvatarClickListener {
        void onAvatarClick(@NonNull Avatar avatar);
    }

    /**
     * Built when the dialog is, so each dialog reads the avatar list once.
     */
    private final AvatarAdapter adapter = new AvatarAdapter(AppUtil.getAvatarList());

    public AvatarDialog(Activity activity, String currentAvatar) {
        super(activity);
        RecyclerView grid = new RecyclerView(activity);
        // Four avatars per row.
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        grid.setAdapter(adapter);
        setContentView(grid);
    }

    /**
     * Taps reach the caller only after this call. The wrapper just passes the avatar on and does
     * not close the dialog.
     */
    public void setOnAvatarClickListener(final OnAvatarClickListener listener) {
        adapter.setOnItemClickListener(new AvatarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull Avatar avatar) {
                listener.onAvatarClick(avatar);
            }
        });
    }
}
