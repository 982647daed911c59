package com.drabeza.playkids.account.presentation.custom;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * A text field that tells its listener when the back key closes the keyboard.
 */
public class EditTextBackEvent extends TextInputEditText {

    /** Told when back is pressed while the keyboard is open, with the field's text. */
    public interface EditTextImeBackListener {
        void onImeBack(EditTextBackEvent ctrl, String text);
    }

    private EditTextImeBackListener onImeBack;

    public EditTextBackEvent(Context context) {
        super(context);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextBackEvent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onImeBack != null) {
            onImeBack.onImeBack(this, getText() == null ? "" : getText().toString());
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        onImeBack = listener;
    }
}
