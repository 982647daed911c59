package com.drabeza.playkids.account.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.drabeza.playkids.account.data.model.ButtonColor;

import java.util.Arrays;

/**
 * Static helpers that turn ButtonColor color strings into view tints and backgrounds, and look up
 * resources by name.
 */
public class UiUtil {

    /**
     * Gets the status bar height.
     * @param context the context
     * @return the status bar height.
     */
    public static int getStatusBarHeight(@NonNull Context context) {

        int result = 0;
        // getIdentifier returns 0 when no such dimension exists, so the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Configures the color for the Play Kids FAB based on the given {@link ButtonColor}.
     *
     * @param fab the float action button
     * @param color the object containing the color properties.
     */
    public static void configFabColor(@NonNull FloatingActionButton fab, @NonNull ButtonColor color) {

        // A single empty state set matches every state, so the FAB gets the default color whether
        // pressed, focused or disabled.
        fab.setBackgroundTintList(new ColorStateList(
                new int[][] { new int[0] },
                new int[] { getColorFromString(color.getDefaultColor()) }
        ));
    }

    /**
     * Configures the View background based on the given {@link ButtonColor}.
     *
     * @param view  the view that will have its background colors changed.
     * @param color the object containing the colors properties.
     */
    public static void configViewSelector(@NonNull View view, @NonNull ButtonColor color) {

        // RippleDrawable is only available from Lollipop; older devices get a plain state list
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{new int[0]},
                    new int[]{getColorFromString(color.getSelectedColor())}
            );

            // A StateListDrawable uses the first entry whose states all match, so order matters. A
            // focused view shows the selected color even if it is also disabled.
            StateListDrawable colorDrawable = new StateListDrawable();
            colorDrawable.addState(new int[]{android.R.attr.state_focused},
                    new ColorDrawable(getColorFromString(color.getSelectedColor())));
            colorDrawable.addState(new int[]{android.R.attr.state_pressed, -android.R.attr.state_enabled},
                    new ColorDrawable(getColorFromString(color.getDisabledColor())));
            colorDrawable.addState(new int[]{-android.R.attr.state_enabled},
                    new ColorDrawable(getColorFromString(color.getDisabledColor())));
            // The empty state set matches anything, so it must stay last; entries added after it
            // would never be reached.
            colorDrawable.addState(new int[] {}, new ColorDrawable(getColorFromString(color.getDefaultColor())));

            // The ripple uses the selected color over the state list, and the rounded mask limits
            // where the ripple is drawn.
            view.setBackground(
                    new RippleDrawable(colorStateList, colorDrawable, getRippleMask(getColorFromString(color.getSelectedColor()))));


        } else {
            // Pressed comes first here, so a pressed view shows the selected color before the
            // later entries are checked.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    new ColorDrawable(getColorFromString(color.getSelectedColor())));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    new ColorDrawable(getColorFromString(color.getSelectedColor())));
            drawable.addState(new int[]{android.R.attr.state_pressed, -android.R.attr.state_enabled},
                    new ColorDrawable(getColorFromString(color.getDisabledColor())));
            drawable.addState(new int[] { -android.R.attr.state_enabled },
                    new ColorDrawable(getColorFromString(color.getDisabledColor())));
            drawable.addState(new int[] {}, new ColorDrawable(getColorFromString(color.getDefaultColor())));

            // setBackground needs Jelly Bean; older releases only have the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }

        if (view instanceof Button) {

            ((Button) view).setTextColor(getColorFromString(color.getTextColor()));
            // No image is set when the string is empty or is the literal "null" in any letter
            // case.
            if(!TextUtils.isEmpty(color.getImage()) && !color.getImage().toLowerCase().equals("null")) {
                ((Button) view).setCompoundDrawablesWithIntrinsicBounds(Drawable.createFromPath(color.getImage()), null, null, null);
            }
        }
    }

    /**
     * Configures the View background based on the given {@link ButtonColor},
     * using only the default and the pressed/ripple colors.
     *
     * @param view  the view that will have its background colors changed.
     * @param color the object containing the colors properties.
     */
    public static void configLinkedButtonSelector(@NonNull View view, @NonNull ButtonColor color) {

        // Only the default and selected colors are used, so this button shows no distinct disabled
        // or focused look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ColorStateList colorStateList = new ColorStateList(
                    new int[][]{new int[0]},
                    new int[]{getColorFromString(color.getSelectedColor())}
            );

            StateListDrawable colorDrawable = new StateListDrawable();
            // The content stays the default color in every state; on Lollipop, press feedback
            // comes only from the ripple.
            colorDrawable.addState(new int[] {}, new ColorDrawable(getColorFromString(color.getDefaultColor())));


            view.setBackground(
                    new RippleDrawable(colorStateList, colorDrawable, getRippleMask(getColorFromString(color.getSelectedColor()))));

        } else {
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    new ColorDrawable(getColorFromString(color.getSelectedColor())));
            drawable.addState(new int[] {}, new ColorDrawable(getColorFromString(color.getDefaultColor())));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        }

        if (view instanceof Button) {

            ((Button) view).setTextColor(getColorFromString(color.getTextColor()));

            if(!TextUtils.isEmpty(color.getImage()) && !color.getImage().toLowerCase().equals("null")) {
                ((Button) view).setCompoundDrawablesWithIntrinsicBounds(Drawable.createFromPath(color.getImage()), null, null, null);
            }
        }
    }

    /**
     * Creates the rounded mask used by the ripple effect.
     * @param tintColor the mask color.
     * @return the mask drawable.
     */
    private static Drawable getRippleMask(int tintColor) {

        // Eight radii, an x and y pair for each of the four corners, all 3 pixels. The null inner
        // arrays give a filled shape.
        float[] outerRadius = new float[8];
        Arrays.fill(outerRadius, 3f);

        RoundRectShape r = new RoundRectShape(outerRadius, null,null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(r);
        shapeDrawable.getPaint().setColor(tintColor);

        return shapeDrawable;
    }

    /**
     * Null or empty input gives Color.TRANSPARENT. Unparseable input is logged and gives
     * Color.BLACK instead of throwing. For example, "#FF0000" gives opaque red.
     */
    public static int getColorFromString(String colorString){
        int color;
        if(TextUtils.isEmpty(colorString)){
            color = Color.TRANSPARENT;
        }else{
            try {
                color = Color.parseColor(colorString);
            } catch (IllegalArgumentException | StringIndexOutOfBoundsException e){
                // Some exceptions carry no message, so a fixed text is logged instead.
                Log.e(UiUtil.class.getSimpleName(), e.getMessage() != null ? e.getMessage() : "IllegalArgumentException");
                color = Color.BLACK;
            }
        }

        return color;
    }

    /**
     * Tries to load a local drawable given a file name.
     * @param drawableName the file name.
     * @param context a context.
     * @return a Drawable or <code>null</code> if the drawable could not be loaded.
     */
    public static Drawable getLocalDrawable(@NonNull String drawableName, @NonNull Context context) {

        Drawable drawable = null;
        // The name is looked up as a drawable resource in this app's package. A result of 0 means
        // not found, and the method returns null.
        int imageResourceId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        if(imageResourceId > 0) {
            drawable = ContextCompat.getDrawable(context, imageResourceId);
        }

        return drawable;
    }
}
