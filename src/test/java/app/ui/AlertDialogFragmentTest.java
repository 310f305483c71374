/*
 * Shows dialogs built with AlertDialogFragment's builder over a minimal host activity, and checks
 * what they display and what they report back. The host implements the result listener and records
 * each callback as the result text and the code joined by a space, so the tests compare that list.
 * Each dialog is shown through the host's fragment manager, and the main looper is idled before
 * the dialog is read.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogFragmentTest {

    public static class Host extends AppCompatActivity implements AlertDialogFragment.ResultListener {
        final List<String> results = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme has to be set before super.onCreate for the activity and its dialogs to
            // use it.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onResult(String result, int resultCode) {
            results.add(result + " " + resultCode);
        }
    }

    /**
     * JUnit makes a new test instance for each method, so every test gets a fresh host with an
     * empty results list.
     */
    private final Host host = Robolectric.buildActivity(Host.class).setup().get();

    /**
     * Showing commits a fragment transaction, so the looper is idled before the dialog exists.
     */
    private AlertDialog show(AlertDialogFragment fragment) {
        fragment.show(host.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) fragment.getDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void messageDialogShowsItsTextsAndReportsButtonsWithTheExtra() {
        AlertDialogFragment.DialogBuilder builder = new AlertDialogFragment.DialogBuilder().setTitle("Attenzione")
                .setMessage("Svuotare il carrello?").setPositiveButton("Si").setNegativeButton("No").setExtra("DELETE");
        AlertDialog dialog = show(builder.build());
        assertEquals("Attenzione", text(dialog, androidx.appcompat.R.id.alertTitle));
        assertEquals("Svuotare il carrello?", text(dialog, android.R.id.message));
        assertEquals("Si", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Positive reports the extra with code -1 and negative with code -2, the platform's
        // BUTTON_POSITIVE and BUTTON_NEGATIVE values.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A fresh fragment from the same builder is shown for the negative case.
        show(builder.build()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("DELETE -1", "DELETE -2"), host.results);
    }

    @Test
    public void listDialogReportsTheChosenItemInPlaceOfTheMessage() {
        // setMultiChoice turns the dialog into a list, and the message is then either missing or
        // not visible.
        AlertDialog dialog = show(new AlertDialogFragment.DialogBuilder().setTitle("Provincia")
                .setMessage("hidden").setMultiChoice(new String[]{"TO", "CN"}).build());
        ListView list = dialog.getListView();
        assertEquals("CN", list.getAdapter().getItem(1));
        assertTrue(dialog.findViewById(android.R.id.message) == null
                || dialog.findViewById(android.R.id.message).getVisibility() != View.VISIBLE);
        // Picking item 1 reports that item's text with code -4.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("CN -4"), host.results);
    }

    @Test
    public void withoutPositiveLabelAnOkButtonClosesSilentlyAndAnEmptyLabelHidesIt() {
        // Without a positive label the dialog gets a default Ok button. Clicking it dismisses the
        // dialog without calling the listener.
        AlertDialogFragment fragment = new AlertDialogFragment.DialogBuilder().setMessage("Salvato").setCancelable(false).build();
        AlertDialog dialog = show(fragment);
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Ok", ok.getText().toString());
        assertEquals(false, fragment.isCancelable());
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.results.isEmpty());
        // getDialog returns null once the fragment has been dismissed.
        assertNull(fragment.getDialog());

        // An empty positive label hides the button entirely.
        AlertDialog noButton = show(new AlertDialogFragment.DialogBuilder().setMessage("x").setPositiveButton("").build());
        assertEquals(View.GONE, noButton.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
    }
}
