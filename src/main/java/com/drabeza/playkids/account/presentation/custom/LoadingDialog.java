/*
 * Builds its own view in code: a dimmed, centred column with a spinner, a title, a subtitle and an
 * OK button. Each public method picks a state through state(), which only switches what the column
 * shows and hides. showInitialState shows the spinner. showFinalStateWithDelay shows only a title,
 * then after the delay closes the dialog and calls back. showFinalStateWithButton shows the title,
 * the message and the button, which closes the dialog. Delayed work runs on a main-looper Handler
 * and closes the dialog through dismissIfShowing.
 */
package com.drabeza.playkids.account.presentation.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabeza.playkids.account.business.callback.ResultCallback;

/**
 * A full-screen wait: a title, a subtitle and a spinner while an operation runs; then the outcome
 * for a moment, or with a button to close it.
 */
public class LoadingDialog extends Dialog {

    /**
     * Half a second, used by dismissWithDelay.
     */
    private static final long DISMISS_DELAY_MILLIS = 500;

    /**
     * Bound to the main looper, so the delayed runnables touch views on the UI thread whichever
     * thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView title;
    private final TextView subtitle;
    private final ProgressBar progressBar;
    private final Button button;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The back key and outside taps do not close it; only dismiss calls do.
        setCancelable(false);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // Black at alpha 0xCC (204 of 255, about 80%), so the screen behind still shows faintly.
        content.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        progressBar = new ProgressBar(context);
        // With one argument, setTextSize takes sp, so the title is 22sp and the subtitle 16sp.
        title = text(context, 22);
        subtitle = text(context, 16);
        button = new Button(context);
        button.setText(android.R.string.ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(progressBar);
        content.addView(title);
        content.addView(subtitle);
        content.addView(button);
        setContentView(content);
    }

    private static TextView text(Context context, int sizeSp) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(sizeSp);
        text.setGravity(Gravity.CENTER);
        return text;
    }

    public void showInitialState(String titleText, String subtitleText) {
        state(titleText, subtitleText, true, false);
        show();
    }

    /** Closes the dialog after a short moment. */
    public void dismissWithDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissIfShowing();
            }
        }, DISMISS_DELAY_MILLIS);
    }

    /** Shows the outcome for delayMillis, then closes and tells the callback. */
    public void showFinalStateWithDelay(String text, long delayMillis, final ResultCallback<Void, Void> callback) {
        // No subtitle and no spinner: only the outcome text.
        state(text, null, false, false);
        show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the dismiss is guarded, so the callback runs even when the dialog was
                // already closed.
                dismissIfShowing();
                callback.onSuccess(null);
            }
        }, delayMillis);
    }

    /** Shows the outcome with a button that closes the dialog. */
    public void showFinalStateWithButton(String titleText, String message) {
        state(titleText, message, false, true);
        show();
    }

    private void state(String titleText, String subtitleText, boolean loading, boolean withButton) {
        title.setText(titleText);
        subtitle.setText(subtitleText);
        // A null subtitle hides the row, leaving the title alone in the centre. Any non-null text
        // keeps the row visible.
        subtitle.setVisibility(subtitleText == null ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        button.setVisibility(withButton ? View.VISIBLE : View.GONE);
    }

    /**
     * Skips dismiss when the dialog is not showing, so a delayed close does nothing after the
     * dialog was closed another way.
     */
    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }
}
