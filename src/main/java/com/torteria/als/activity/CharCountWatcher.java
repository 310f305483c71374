package com.torteria.als.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

import com.torteria.als.ids.ViewIds;

public final class CharCountWatcher implements TextWatcher {
    final Editable text;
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
        Editable editable = this.text;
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
