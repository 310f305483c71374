/*
 * Drives the lost-password flow end to end against the test server, starting from the login screen
 * or from the lost-password screen directly. The sendCode helper fills in the number and waits for
 * the PIN page, and each test then reads the real texted code from the server. Tests cover a good
 * PIN and a new password followed by a login, a wrong PIN followed by a resend and the new
 * password's field checks, a PIN page recreated while the code is being checked, and an empty or
 * unregistered number.
 */
package com.torteria.als.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.shop.LoginCompleteFragment;
import app.shop.LostInputFragment;
import app.shop.ResetPasswordFragment;
import com.torteria.als.R;
import com.torteria.als.ShopHarness;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LostPasswordTest extends ShopHarness {
    /**
     * Number every test sends the code to; server.lastCodeFor is looked up with the same value.
     */
    private static final String MOBILE = "3331234567";

    /** From the login screen's link, the number is typed and the code sent; the PIN page shows. */
    private static LostActivity sendCode(LoginActivity login) {
        click(root(login), R.id.lostPasswordTV);
        LostActivity lost = next(LostActivity.class);
        type(lost, R.id.lostMobileEt, MOBILE);
        click(root(lost), R.id.lostSendButton);
        // The send is asynchronous, so the helper only returns once the PIN fragment is on top.
        // Callers can then type the code at once.
        waitUntil(() -> top(lost) instanceof LostInputFragment);
        return lost;
    }

    @Test
    public void customerResetsThePasswordWithTheTextedCodeThenLogsIn() {
        LoginActivity login = launch(LoginActivity.class);
        LostActivity lost = sendCode(login);
        assertEquals(MOBILE, text(root(lost), R.id.sentTo));

        String code = server.lastCodeFor(MOBILE);
        // Typing only the first three digits fills dots 1 to 3. The assertions check that the
        // third dot is shown and the fourth is still empty.
        type(lost, R.id.pinInput, code.substring(0, 3));
        assertEquals("●", text(root(lost), R.id.pinDot3));
        assertEquals("", text(root(lost), R.id.pinDot4));
        type(lost, R.id.pinInput, code);
        waitUntil(() -> top(lost) instanceof ResetPasswordFragment);

        type(lost, R.id.lost31Et, "NuovaTorta9#");
        type(lost, R.id.lost32Et, "NuovaTorta9#");
        click(root(lost), R.id.submitButton);
        waitUntil(() -> top(lost) instanceof LoginCompleteFragment);
        // After a successful reset the shared completion fragment shows the COMPLETE_3 text and
        // hides the lost layout.
        assertEquals(lost.getString(R.string.COMPLETE_3), text(root(lost), R.id.loginCompleteText));
        assertEquals(View.GONE, lost.findViewById(R.id.lostLayout).getVisibility());
        click(root(lost), R.id.loginCompleteButton);
        assertTrue(lost.isFinishing());
        // Closing with RESULT_OK returns control to the login activity that started it. The new
        // password is then tried there.
        assertEquals(Activity.RESULT_OK, shadowOf(lost).getResultCode());

        type(login, R.id.loginEmailET, EMAIL);
        type(login, R.id.loginPasswordET, "NuovaTorta9#");
        click(root(login), R.id.loginButton);
        // The login is answered asynchronously, so the test waits until an activity has been
        // started before it checks that it is MainActivity.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void wrongPinShowsTheErrorAndClearsTheDotsAndResendSendsANewCode() {
        LostActivity lost = sendCode(launch(LoginActivity.class));
        String code = server.lastCodeFor(MOBILE);
        // Picks a PIN that surely differs from the real one. For example, if the server sent
        // "0000", "1111" is typed instead.
        String wrong = code.equals("0000") ? "1111" : "0000";
        type(lost, R.id.pinInput, wrong);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Codice non valido", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the dialog's click handler time to clear the dots and the hidden PIN input before
        // they are checked.
        idleFor(100);
        assertEquals("", text(root(lost), R.id.pinDot1));
        assertEquals("", text(root(lost), R.id.pinInput));
        assertTrue(top(lost) instanceof LostInputFragment);

        // Resend: a new code is texted; the old one no longer passes.
        android.view.ViewGroup decor = (android.view.ViewGroup) root(lost);
        // Child count of the decor before resending. Each wait below lasts until the count is back
        // to this value, so any layer the click adds is gone.
        int layers = decor.getChildCount();
        // A resent code may by chance equal the old one, so the test keeps resending until the
        // server holds a different code.
        do {
            click(decor, R.id.resendButton);
            waitUntil(() -> decor.getChildCount() == layers);
        } while (code.equals(server.lastCodeFor(MOBILE)));
        assertNotEquals(code, server.lastCodeFor(MOBILE));
        type(lost, R.id.pinInput, server.lastCodeFor(MOBILE));
        waitUntil(() -> top(lost) instanceof ResetPasswordFragment);

        // A short, plain password breaks the rules, so ERROR_PASSWORD shows under the first field.
        // Then two valid but different passwords give ERROR_PASSWORD_MATCH under the second.
        type(lost, R.id.lost31Et, "corta");
        click(root(lost), R.id.submitButton);
        assertEquals(lost.getString(R.string.ERROR_PASSWORD), text(root(lost), R.id.lost31Error));
        type(lost, R.id.lost31Et, "NuovaTorta9#");
        type(lost, R.id.lost32Et, "NuovaTorta8#");
        click(root(lost), R.id.submitButton);
        assertEquals(lost.getString(R.string.ERROR_PASSWORD_MATCH), text(root(lost), R.id.lost32Error));
    }

    @Test
    public void pinPageTurnedWhileTheCodeIsCheckedTakesTheCodeAgain() {
        LostActivity lost = sendCode(launch(LoginActivity.class));
        String code = server.lastCodeFor(MOBILE);
        // The helper returns the activity instance that takes the place of lost. The same code
        // typed again there must still lead to the reset page.
        LostActivity turned = turnWhileAnswered(lost, () -> type(lost, R.id.pinInput, code));
        type(turned, R.id.pinInput, code);
        waitUntil(() -> top(turned) instanceof ResetPasswordFragment);
    }

    @Test
    public void unknownNumberShowsTheServersError() {
        LostActivity lost = launch(LostActivity.class);
        // With the number field empty, the send shows ERROR_INPUT on the field's layout, before
        // any server answer.
        click(root(lost), R.id.lostSendButton);
        assertEquals(lost.getString(R.string.ERROR_INPUT), String.valueOf(
                ((com.google.android.material.textfield.TextInputLayout) lost.findViewById(R.id.lostMobileLayout)).getError()));
        type(lost, R.id.lostMobileEt, "3999999999");
        click(root(lost), R.id.lostSendButton);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Numero di cellulare non registrato", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        // After the server's refusal the progress indicator must be hidden again.
        assertEquals(View.GONE, lost.findViewById(R.id.lostProgress).getVisibility());
    }
}
