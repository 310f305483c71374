/*
 * Shows a Material alert dialog whose title, message or item list, button labels and cancel
 * behaviour come from fragment arguments, and reports clicks back to whichever parent fragment or
 * activity implements ResultListener. DialogBuilder collects the options and stores each non-null
 * one in a Bundle under the key constants. onCreateDialog reads those same keys back when the
 * dialog is made, so the two sides must agree on them. Each click handler looks up the listener at
 * click time and passes the item text or the extra string with a fixed result code: -4 for an
 * item, -1 for the positive button and -2 for the negative one.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AlertDialogFragment extends DialogFragment {

    /**
     * Argument keys shared by DialogBuilder.build, which writes them, and onCreateDialog, which
     * reads them; renaming a key on one side only makes that option read back as null.
     */
    private static final String EXTRA = "EXTRA";
    private static final String TITLE = "TITLE";
    private static final String MESSAGE = "MESSAGE";
    private static final String MULTICHOICE = "MULTICHOICE";
    private static final String POSITIVE_BUTTON = "POSITIVE_BUTTON";
    private static final String NEGATIVE_BUTTON = "NEGATIVE_BUTTON";
    private static final String CANCELABLE = "CANCELABLE";

    /**
     * Emptied in onDestroyView through clearViewCache; no code in this class puts entries into it.
     */
    public Map<Integer, View> _$_findViewCache;

    public AlertDialogFragment() {
        _$_findViewCache = new LinkedHashMap<>();
    }

    public static final Companion Companion = new Companion();

    /**
     * Implemented by the hosting parent fragment or activity to receive clicks; result holds the
     * picked item or the extra string, and resultCode tells which control was used.
     */
    public interface ResultListener {
        void onResult(String result, int resultCode);
    }

    /**
     * The parent fragment is checked before the activity, so a parent fragment that implements
     * ResultListener takes priority; when neither implements it the result is null and the click
     * handlers send nothing.
     */
    private final ResultListener getTargetListener() {
        if (this.getParentFragment() != null && (this.getParentFragment() instanceof ResultListener)) {
            return (ResultListener)this.getParentFragment();
        } else if (this.getActivity() != null && (this.getActivity() instanceof ResultListener)) {
            return (ResultListener)this.getActivity();
        } else {
            return null;
        }
    }

    private static final void onMultiChoiceClick(AlertDialogFragment fragment, String[] multiChoice,
                                                  DialogInterface dialog, int which) {
        if (fragment.getTargetListener() != null) {
            ResultListener listener = fragment.getTargetListener();
            // which is the index of the tapped row, so with items {"A", "B"} a tap on the second
            // row sends "B" with code -4.
            listener.onResult(multiChoice[which], -4);
        }
    }

    private static final void onPositiveClick(AlertDialogFragment fragment, String extra,
                                               DialogInterface dialog, int which) {
        if (fragment.getTargetListener() != null) {
            ResultListener listener = fragment.getTargetListener();
            // The positive and negative buttons both send the same extra string, so only the code,
            // -1 here, tells them apart.
            listener.onResult(extra, -1);
        }
    }

    private static final void onDefaultClick(AlertDialogFragment fragment,
                                              DialogInterface dialog, int which) {
        // The fallback "Ok" button only dismisses and sends no result to a listener.
        fragment.dismiss();
    }

    private static final void onNegativeClick(AlertDialogFragment fragment, String extra,
                                               DialogInterface dialog, int which) {
        ResultListener listener = fragment.getTargetListener();
        if (listener != null) {
            listener.onResult(extra, -2);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments come from DialogBuilder.build; when no Bundle was set, every option falls back
        // to null and the dialog stays cancelable.
        Bundle args = getArguments();

        String extra = args != null ? args.getString(EXTRA) : null;
        String title = (args != null) ? args.getString(TITLE) : null;
        String msg = (args != null) ? args.getString(MESSAGE) : null;
        String[] multiChoice = args != null ? args.getStringArray(MULTICHOICE) : null;
        String positiveButton = args != null ? args.getString(POSITIVE_BUTTON) : null;
        String negativeButton = args != null ? args.getString(NEGATIVE_BUTTON) : null;
        // With a Bundle but no CANCELABLE key, getBoolean yields false; build always writes this
        // key, so that case arises only for Bundles made some other way.
        boolean isCancelable = args != null ? args.getBoolean(CANCELABLE) : true;

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext(), com.torteria.als.R.style.AlertDialogCustom);

        if (title != null) builder.setTitle(title);
        // An item list replaces the message: when both are given, the message is not shown.
        if (multiChoice != null) {
            builder.setItems(multiChoice, (dialog, which) ->
                    onMultiChoiceClick(AlertDialogFragment.this, multiChoice, dialog, which));

        } else if (msg != null) {
            builder.setMessage(msg);
        }

        // There are three cases: null gives a default Ok button that only dismisses, an empty
        // string gives no positive button at all, and any other text gives a button that reports
        // the extra with code -1.
        if (positiveButton != null) {
            if (!positiveButton.equals("")) {
                builder.setPositiveButton(positiveButton,
                        (dialog, which) -> onPositiveClick(AlertDialogFragment.this, extra, dialog, which));
            }
        } else {
            builder.setPositiveButton("Ok", (dialog, which) -> onDefaultClick(this, dialog, which));
        }

        // Unlike the positive button, any non-null label adds a negative button, even an empty
        // one.
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton,
                    (dialog, which) -> onNegativeClick(AlertDialogFragment.this, extra, dialog, which));
        }

        // This is set on the fragment rather than on the built dialog, so the DialogFragment
        // applies it to the dialog it shows.
        setCancelable(isCancelable);

        AlertDialog alertDialog = builder.create();

        return alertDialog;
    }

    public void clearViewCache() {
        _$_findViewCache.clear();
    }

    public static final class Companion {
        private Companion() {}
    }

    /**
     * The fluent setters only store options, and build turns them into a fragment; cancelable
     * starts as true, so an untouched builder yields a cancelable dialog with the default Ok
     * button.
     */
    public static final class DialogBuilder {
        private boolean cancelable;
        private String title;
        private String message;
        private String[] multiChoice;
        private String positiveButton;
        private String negativeButton;
        private String extra;

        public DialogBuilder() {
            this.cancelable = true;
        }

        public DialogBuilder setCancelable(boolean isCancelable) {
            this.cancelable = isCancelable;
            return this;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setMultiChoice(String[] multiChoice) {
            this.multiChoice = multiChoice;
            return this;
        }

        public DialogBuilder setPositiveButton(String positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public DialogBuilder setNegativeButton(String negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        public DialogBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public AlertDialogFragment build() {
            AlertDialogFragment fragment = new AlertDialogFragment();
            Bundle bundle = new Bundle();

            // Only non-null options are written, so an unset option is absent from the Bundle and
            // reads back as null in onCreateDialog.
            if (extra != null) {
                bundle.putString(EXTRA, extra);
            }
            if (title != null) {
                bundle.putString(TITLE, title);
            }
            if (message != null) {
                bundle.putString(MESSAGE, message);
            }
            if (multiChoice != null) {
                bundle.putStringArray(MULTICHOICE, multiChoice);
            }
            if (positiveButton != null) {
                bundle.putString(POSITIVE_BUTTON, positiveButton);
            }
            if (negativeButton != null) {
                bundle.putString(NEGATIVE_BUTTON, negativeButton);
            }

            // This key is written every time, which keeps onCreateDialog from reading a missing
            // key as false.
            bundle.putBoolean(CANCELABLE, cancelable);
            fragment.setArguments(bundle);

            return fragment;
        }
    }
}
