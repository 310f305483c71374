/*
 * Tests the login screen: e-mail login with the remembered address and field errors, the server's
 * privacy gate, and the two social-login buttons. Robolectric doesn't run screens started for a
 * result, so startedForResult reads the logged start and the test returns a result through
 * receiveResult, either by running the started activity itself (privacy) or by building the result
 * intent with the extras the login reads. Success is checked by the login finishing, a
 * MainActivity starting, and the server or stored preferences showing the logged-in customer.
 */
package com.torteria.als.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import app.cart.CartUtilsKt;
import com.torteria.als.R;
import com.torteria.als.ShopHarness;
import com.torteria.als.api.ApiService;
import com.torteria.als.app.MyApplication;
import model.LoginRequest;
import model.SignUpRequest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2-4: e-mail login with the privacy gate, Google and Facebook login through the sign-in stand-ins. */
public class LoginTest extends ShopHarness {

    /**
     * Calls here go through the app's own client, the same one the screens use.
     */
    private static ApiService api() {
        return MyApplication.companion.getRetrofitClient();
    }

    /** The screen the login screen started for a result (Robolectric logs every start in both lists). */
    private static IntentForResult startedForResult(LoginActivity login) {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Popping the start from the application's list keeps it from being seen later by next or
        // peek, since Robolectric logs it there as well.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return shadowOf(login).getNextStartedActivityForResult();
    }

    private static LoginActivity logInByEmail(String email, String password) {
        // Returns without waiting; callers wait for a dialog or for the screen to finish.
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.loginEmailET, email);
        type(login, R.id.loginPasswordET, password);
        click(root(login), R.id.loginButton);
        return login;
    }

    @Test
    public void emailLoginRemembersTheEmailAndOpensMain() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.loginEmailET, EMAIL);
        type(login, R.id.loginPasswordET, PASSWORD);
        // Checking the box makes the next login screen show this e-mail again.
        click(root(login), R.id.rememberEmailCB);
        click(root(login), R.id.loginButton);
        waitUntil(login::isFinishing);
        next(MainActivity.class);
        // Reading the customer back from the server confirms the login took effect.
        assertEquals("Mario", api().getCustomer().execute().body().getCustomer().getName());

        LoginActivity again = launch(LoginActivity.class);
        assertEquals(EMAIL, text(root(again), R.id.loginEmailET));
        assertTrue(((CheckBox) again.findViewById(R.id.rememberEmailCB)).isChecked());
        // unchecked, the next login forgets the e-mail
        click(root(again), R.id.rememberEmailCB);
        type(again, R.id.loginPasswordET, PASSWORD);
        click(root(again), R.id.loginButton);
        waitUntil(again::isFinishing);
        assertEquals("", text(root(launch(LoginActivity.class)), R.id.loginEmailET));
    }

    @Test
    public void badFieldsShowTheirErrorsUnderTheFields() {
        LoginActivity login = launch(LoginActivity.class);
        // A request adds one layer to the root while it runs (the cancelled social-login test sees
        // +1), so an unchanged count means none was sent.
        int layers = ((ViewGroup) root(login)).getChildCount();
        click(root(login), R.id.loginButton);
        assertEquals(login.getString(R.string.ERROR_INPUT_EMAIL), text(root(login), R.id.loginEmailErrorTV));
        assertEquals(login.getString(R.string.ERROR_INPUT), text(root(login), R.id.loginPasswordErrorTV));

        // An address with nothing after the @ still fails the e-mail check.
        type(login, R.id.loginEmailET, "mario.rossi@");
        type(login, R.id.loginPasswordET, PASSWORD);
        assertEquals("typing clears the error", "", text(root(login), R.id.loginPasswordErrorTV));
        click(root(login), R.id.loginButton);
        assertEquals(login.getString(R.string.ERROR_INPUT_EMAIL), text(root(login), R.id.loginEmailErrorTV));
        assertEquals("", text(root(login), R.id.loginPasswordErrorTV));
        assertEquals("no request, no progress", layers, ((ViewGroup) root(login)).getChildCount());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = logInByEmail(EMAIL, "Torta999!");
        // The server's own message must show in the dialog, and the login screen stays open.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("E-mail o password non corretti", message.getText().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void customerWithoutPrivacyMustAcceptItFirst() throws Exception {
        String email = "giulia.verdi@example.it";
        // The customer is registered straight through the API, with the password hashed by md5 as
        // login sends it.
        api().register(null, CartUtilsKt.getDeviceId(), new SignUpRequest("Giulia", "Verdi", email,
                CartUtilsKt.md5("Sfoglia5!"), "3401112223", "1", 1, null, null)).execute();

        // going back from the privacy page leaves the customer on the login screen
        LoginActivity login = logInByEmail(email, "Sfoglia5!");
        // Logging in as this customer makes the login start the privacy screen for a result.
        IntentForResult started = startedForResult(login);
        PrivacyActivity privacy = launch(PrivacyActivity.class, started.intent);
        click(root(privacy), R.id.toolbarBack);
        // The back result is fed to the login, which must stay open.
        shadowOf(login).receiveResult(started.intent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        assertFalse(login.isFinishing());

        // A second login reaches the privacy screen again, now accepted.
        click(root(login), R.id.loginButton);
        started = startedForResult(login);
        privacy = launch(PrivacyActivity.class, started.intent);
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.privacy_accept).getVisibility());
        click(root(privacy), R.id.privacy_accept);
        waitUntil(privacy::isFinishing);
        // The accept result finishes the login and opens the main screen.
        shadowOf(login).receiveResult(started.intent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        assertTrue(login.isFinishing());
        next(MainActivity.class);
        // A fresh login now reports privacy accepted on the server.
        assertTrue(api().login(CartUtilsKt.getDeviceId(), new LoginRequest(email, CartUtilsKt.md5("Sfoglia5!")))
                .execute().body().getPrivacyAccepted());
    }

    @Test
    public void googleAccountLogsInOrStartsRegistration() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(root(login), R.id.googleLoginButton);
        // The result carries a token, e-mail and names; an e-mail known to the server logs in and
        // stores the token under SHARED_PREF_TOKEN.
        shadowOf(login).receiveResult(startedForResult(login).intent, Activity.RESULT_OK, new Intent()
                .putExtra("idToken", "google-1").putExtra("email", EMAIL).putExtra("givenName", "Mario").putExtra("familyName", "Rossi"));
        waitUntil(login::isFinishing);
        next(MainActivity.class);
        assertEquals("google-1", CartUtilsKt.getDecodedPreference("SHARED_PREF_TOKEN", ""));
        assertEquals(EMAIL, api().getCustomer().execute().body().getCustomer().getEmail());

        login = launch(LoginActivity.class);
        click(root(login), R.id.googleLoginButton);
        // An unknown e-mail opens registration prefilled, with the token prefixed by "Bearer " as
        // its login id.
        shadowOf(login).receiveResult(startedForResult(login).intent, Activity.RESULT_OK, new Intent()
                .putExtra("idToken", "google-2").putExtra("email", "anna.neri@example.it").putExtra("givenName", "Anna").putExtra("familyName", "Neri"));
        assertRegistrationPrefilled("Anna", "Neri", "anna.neri@example.it", "Bearer google-2");
    }

    @Test
    public void facebookAccountLogsInOrStartsRegistration() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(root(login), R.id.facebookLoginButton);
        // the app asks the Graph API for id, name and email only: the name is split into first and last
        shadowOf(login).receiveResult(startedForResult(login).intent, Activity.RESULT_OK, new Intent()
                .putExtra("token", "fb-1").putExtra("id", "77").putExtra("name", "Luca Gialli").putExtra("email", "luca.gialli@example.it"));
        assertRegistrationPrefilled("Luca", "Gialli", "luca.gialli@example.it", "Bearer fb-1");

        login = launch(LoginActivity.class);
        click(root(login), R.id.facebookLoginButton);
        // A known e-mail logs in directly with this token.
        shadowOf(login).receiveResult(startedForResult(login).intent, Activity.RESULT_OK, new Intent()
                .putExtra("token", "fb-2").putExtra("id", "78").putExtra("name", "Mario Rossi").putExtra("email", EMAIL));
        waitUntil(login::isFinishing);
        next(MainActivity.class);
        assertEquals("fb-2", CartUtilsKt.getDecodedPreference("SHARED_PREF_TOKEN", ""));
        assertEquals(EMAIL, api().getCustomer().execute().body().getCustomer().getEmail());
    }

    private static void assertRegistrationPrefilled(String name, String surname, String email, String loginId) {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        RegistrationActivity registration = next(RegistrationActivity.class);
        assertEquals(name, text(root(registration), R.id.registration11Et));
        assertEquals(surname, text(root(registration), R.id.registration12Et));
        // The e-mail isn't read from a field but from the registration's input object.
        assertEquals(email, registration.getRegistrationInput().getEmail());
        assertEquals(loginId, registration.getLoginId());
    }

    @Test
    public void cancelledFacebookLoginLeavesTheScreenAsItWas() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.loginEmailET, EMAIL);
        int layers = ((ViewGroup) root(login)).getChildCount();
        click(root(login), R.id.facebookLoginButton);
        IntentForResult facebook = startedForResult(login);
        // The pending social login adds one layer to the root.
        assertEquals(layers + 1, ((ViewGroup) root(login)).getChildCount());
        // A cancel with no data must remove that layer and keep what was typed.
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        idleFor(500);
        assertEquals("the progress is gone", layers, ((ViewGroup) root(login)).getChildCount());
        assertEquals(EMAIL, text(root(login), R.id.loginEmailET));
        // null means no other screen was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void returnFromLostPasswordShowsTheHintAndFromRegistrationOpensIt() {
        LoginActivity login = launch(LoginActivity.class);
        click(root(login), R.id.lostPasswordTV);
        IntentForResult lost = startedForResult(login);
        assertEquals(LostActivity.class.getName(), lost.intent.getComponent().getClassName());
        // An OK from lost password shows the hint, which is gone once 3000 ms have passed.
        shadowOf(login).receiveResult(lost.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, login.findViewById(R.id.lostPasswordHintTV).getVisibility());
        idleFor(3000);
        assertEquals(View.GONE, login.findViewById(R.id.lostPasswordHintTV).getVisibility());

        // a registration that found the e-mail already registered hands over to lost password
        click(root(login), R.id.registerButton);
        IntentForResult registration = startedForResult(login);
        shadowOf(login).receiveResult(registration.intent, Activity.RESULT_OK,
                new Intent().putExtra("registrationInput", new SignUpRequest()));
        // After that result the login starts lost password.
        assertEquals(LostActivity.class.getName(), startedForResult(login).intent.getComponent().getClassName());
    }
}
