/*
 * Keeps the support message counter and the submit button in step with the message field. On each
 * change it re-reads the field, shows its length out of 150, and enables submit only while the
 * text is non-empty.
 */
package com.torteria.als.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torteria.als.ids.ViewIds;

public final class CharCountWatcher implements TextWatcher {
    /**
     * Holds the text passed in at construction until the first change, then the field's live text
     * from each change.
     */
    Editable text;
    final SupportActivity activity;

    CharCountWatcher(Editable editable, SupportActivity supportActivity) {
        this.text = editable;
        this.activity = supportActivity;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence s, int i, int i2, int i3) {
        // The field's text is replaced when the screen restores it, so the current one is read.
        this.text = ((EditText) this.activity.findCachedViewById(ViewIds.SUPPORT_INPUT)).getText();
        Editable editable = this.text;
        // Above 150 characters the counter keeps its last value. For example, pasting from 10 to
        // 200 characters leaves "10 /150" on screen.
        if (editable != null && editable.length() <= 150) {
            TextView textView = (TextView) this.activity.findCachedViewById(ViewIds.CHAR_COUNT);
            if (textView != null) {
                textView.setText(editable.length() + " /150");
            }
        }
        ((Button) this.activity.findCachedViewById(ViewIds.SUBMIT_BUTTON)).setEnabled(this.text != null && this.text.length() > 0);
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable s) {
    }
}
