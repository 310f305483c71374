/*
 * Drives three profile-tab screens as the signed-in seed customer and compares each with what the
 * server holds afterwards. A card planted on the server is listed and removed after a confirming
 * dialog. Toggling one notification checkbox changes only that setting on the server. A support
 * message keeps its text across an activity recreation, drives the character counter and the Send
 * button, and after sending is stored by the server and closes the screen once confirmed. Server
 * checks go through the app's own Retrofit client.
 */
package com.torteria.als.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.torteria.als.R;
import com.torteria.als.ProfileHarness;
import com.torteria.als.app.MyApplication;
import java.util.List;
import model.NotificationSetting;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Jobs 14-16 from the profile tab: credit cards, notification settings, support message. */
public class AccountSettingsTest extends ProfileHarness {

    @Test
    public void savedCardIsListedAndDeletedAfterConfirmation() throws Exception {
        // The card is added before the screen loads, so the list must show exactly one row built
        // from its holder name and last four digits.
        server.addCard(EMAIL, "Mario Rossi", "4242");
        signIn(EMAIL, PASSWORD);
        ProfileCreditCardActivity cards = openFromProfile(R.id.tvProfileCards, ProfileCreditCardActivity.class);
        RecyclerView rows = cards.findViewById(R.id.credit_card_list);
        waitUntil(() -> rows.getChildCount() == 1);
        assertEquals(View.GONE, cards.findViewById(R.id.credit_card_empty).getVisibility());
        assertEquals("Mario Rossi", text(rows.getChildAt(0), R.id.credit_card_text1));
        assertEquals("Carta che termina con 4242", text(rows.getChildAt(0), R.id.credit_card_text2));

        // Clicking the row only asks; the delete reaches the server after the positive button,
        // shown by the empty view and the server's empty card list.
        rows.getChildAt(0).performClick();
        assertEquals("Vuoi eliminare questa carta?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> cards.findViewById(R.id.credit_card_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getChildCount());
        assertTrue(MyApplication.companion.getRetrofitClient().getCreditCards().execute().body().getCreditCards().isEmpty());
    }

    @Test
    public void toggledSettingIsSentAndTheListShowsTheServerState() throws Exception {
        signIn(EMAIL, PASSWORD);
        ProfileSettingsActivity settings = openFromProfile(R.id.tvProfileSettings, ProfileSettingsActivity.class);
        RecyclerView rows = settings.findViewById(R.id.settingsList);
        // The seed customer holds three settings, all checked at first; position 1 is the one
        // toggled.
        waitUntil(() -> rows.getChildCount() == 3);
        assertEquals("Novità e prodotti del giorno", box(rows, 1).getText().toString());
        assertTrue(box(rows, 0).isChecked() && box(rows, 1).isChecked() && box(rows, 2).isChecked());

        // The decor's child count while idle is kept so the wait below can tell when the layer
        // added over the window is gone again.
        android.view.ViewGroup decor = (android.view.ViewGroup) settings.getWindow().getDecorView();
        int idle = decor.getChildCount();
        box(rows, 1).performClick();
        // The progress stays up until the reload after the update has answered.
        waitUntil(() -> decor.getChildCount() == idle && rows.getChildCount() == 3);
        assertFalse(box(rows, 1).isChecked());
        // The server's copy shows the click changed setting 1 alone, not its neighbours.
        List<NotificationSetting> held = serverState();
        assertFalse(held.get(1).isChecked());
        assertTrue(held.get(0).isChecked());
        assertTrue(held.get(2).isChecked());
        assertTrue(box(rows, 0).isChecked() && box(rows, 2).isChecked());
    }

    @Test
    public void supportMessageIsCountedSentConfirmedAndTheScreenCloses() throws Exception {
        signIn(EMAIL, PASSWORD);
        SupportActivity first = openFromProfile(R.id.tvProfileSupport, SupportActivity.class);
        // Send starts disabled because the input is empty.
        assertFalse(first.findViewById(R.id.SUBMIT_BUTTON).isEnabled());
        ((EditText) first.findViewById(R.id.SUPPORT_INPUT)).getText().append("Vorrei una torta");
        // A rotation rebuilds the screen and restores the typed text into it; counter and Send follow that text.
        ActivityController<?> screen = lifecycle(first).recreate();
        // recreate() keeps the controller but holds a new activity instance, so the screen is read
        // again from it; first no longer shows.
        SupportActivity support = (SupportActivity) screen.get();
        View root = root(support);
        EditText input = support.findViewById(R.id.SUPPORT_INPUT);
        input.getText().append(" senza glutine");
        // 'Vorrei una torta' (16 characters) plus ' senza glutine' (14) gives 30, so the counter
        // proves the text typed before the recreation was kept.
        assertEquals("30 /150", text(root, R.id.CHAR_COUNT));
        assertTrue(support.findViewById(R.id.SUBMIT_BUTTON).isEnabled());
        input.getText().clear();
        assertFalse("Send without text", support.findViewById(R.id.SUBMIT_BUTTON).isEnabled());
        // Typed again as one piece so the stored message, held by the server as email, colon,
        // text, is the exact string checked below.
        input.getText().append("Vorrei una torta senza glutine");

        click(root, R.id.SUBMIT_BUTTON);
        assertEquals("Messaggio inviato. Ti risponderemo al più presto.", dialogMessage());
        assertTrue(server.supportMessages().contains(EMAIL + ": Vorrei una torta senza glutine"));
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming the dialog finishes the activity.
        assertTrue(support.isFinishing());
    }

    /**
     * Rows are read by child index, which equals the setting position while all three rows are
     * attached, as the waits before each use make sure.
     */
    private static CheckBox box(RecyclerView rows, int position) {
        return rows.getChildAt(position).findViewById(R.id.impostazioni_item_cb);
    }

    /**
     * Turns the blocking call's IOException into a test failure, so callers need no throws clause.
     */
    private static List<NotificationSetting> serverState() {
        try {
            return MyApplication.companion.getRetrofitClient().getNotificationSettings().execute().body().getNotificationSettings();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
