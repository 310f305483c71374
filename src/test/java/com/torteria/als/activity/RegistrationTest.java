/*
 * Walks through customer registration in its four steps: name and city, email and mobile,
 * password, and interests. It also covers the error paths and a social sign-up. Helpers open the
 * registration from the login screen, pick a city from the step-1 sheet, and fill steps 1 and 2.
 * Fixed idle periods let each step change settle before the next fields are typed into. Outcomes
 * are checked through the top fragment, the progress bars, the activity's result and registration
 * input, and follow-up logins or server calls.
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
import android.widget.CheckBox;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.shop.LoginCompleteFragment;
import app.shop.RegistrationStep3Fragment;
import app.shop.RegistrationStep4Fragment;
import app.shop.RegistrationStep1Fragment;
import com.torteria.als.R;
import com.torteria.als.ShopHarness;
import model.SignUpRequest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class RegistrationTest extends ShopHarness {

    /** Opens the CITY sheet of step 1 and taps the city at this position once getCities has answered. */
    private static void pickCity(RegistrationActivity activity, int position) {
        // Opens the city sheet as a child fragment of step 1. After the tap, the wait for the
        // child fragment list to empty means the sheet has closed and the city is set.
        click(root(activity), R.id.registrationStep1FragmentCityInputContainer);
        Fragment step1 = top(activity);
        row(sheetRows(step1), position).performClick();
        waitUntil(() -> step1.getChildFragmentManager().getFragments().isEmpty());
    }

    private static RegistrationActivity openRegistration(LoginActivity login) {
        click(root(login), R.id.registerButton);
        return next(RegistrationActivity.class);
    }

    private static void fillStep1And2(RegistrationActivity reg, String email, String mobile) {
        type(reg, R.id.registration11Et, "Lucia");
        type(reg, R.id.registration12Et, "Bianchi");
        pickCity(reg, 1);
        click(root(reg), R.id.registrationNext);
        // Gives the change to step 2 600 ms before its email and mobile fields are typed into.
        idleFor(600);
        type(reg, R.id.registration21Et, email);
        type(reg, R.id.registration22Et, mobile);
        click(root(reg), R.id.registrationNext);
    }

    @Test
    public void newCustomerRegistersInFourStepsThenLogsIn() {
        LoginActivity login = launch(LoginActivity.class);
        RegistrationActivity reg = openRegistration(login);
        assertEquals(View.VISIBLE, reg.findViewById(R.id.registrationClose).getVisibility());

        fillStep1And2(reg, "lucia.bianchi@example.it", "3400000001");
        waitUntil(() -> top(reg) instanceof RegistrationStep3Fragment);
        idleFor(600);
        // On step 3 the third progress bar is full and the fourth still empty. Back replaces the
        // close button used on step 1.
        assertEquals(100, ((android.widget.ProgressBar) reg.findViewById(R.id.registrationStep3)).getProgress());
        assertEquals(0, ((android.widget.ProgressBar) reg.findViewById(R.id.registrationStep4)).getProgress());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.registrationBack).getVisibility());
        assertEquals(View.GONE, reg.findViewById(R.id.registrationClose).getVisibility());

        type(reg, R.id.registration31Et, "Crostata7!");
        type(reg, R.id.registration32Et, "Crostata7!");
        click(root(reg), R.id.registrationNext);
        waitUntil(() -> top(reg) instanceof RegistrationStep4Fragment);
        // On the last step, the Next button shows the REG_0 text.
        assertEquals(reg.getString(R.string.REG_0), text(root(reg), R.id.registrationNext));

        RecyclerView interests = reg.findViewById(R.id.itemsRecycler);
        // Waits for the four interests to be loaded into the list.
        waitUntil(() -> interests.getAdapter() != null && interests.getAdapter().getItemCount() == 4);
        // Measures and lays out the RecyclerView so it creates view holders. Without a layout,
        // findViewHolderForAdapterPosition would return null.
        interests.measure(0, 0);
        interests.layout(0, 0, 1000, 5000);
        ((CheckBox) interests.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.impostazioni_item_cb)).setChecked(true);
        click(root(reg), R.id.registrationNext);
        waitUntil(() -> top(reg) instanceof LoginCompleteFragment);
        // The completion fragment's view must be shown on top of the registration screen.
        assertTrue(shownOnTop(reg, top(reg).requireView()));
        assertEquals(reg.getString(R.string.COMPLETE_2), text(root(reg), R.id.loginCompleteText));
        // Checking the row at position 2 is expected to be recorded as "true" under the key "3".
        assertEquals("true", reg.getRegistrationInput().getParams().get("3"));

        click(root(reg), R.id.loginCompleteButton);
        assertTrue(reg.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());

        // The new customer logs in with the password chosen in step 3; being new, the privacy page follows.
        type(login, R.id.loginEmailET, "lucia.bianchi@example.it");
        type(login, R.id.loginPasswordET, "Crostata7!");
        click(root(login), R.id.loginButton);
        // The login's next activity is read from the application. The privacy screen must ask for
        // acceptance because the customer is new.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(next(PrivacyActivity.class).getIntent().getBooleanExtra("needAccept", false));
    }

    @Test
    public void emptyFieldsAndBrokenPasswordRulesKeepTheStep() {
        RegistrationActivity reg = openRegistration(launch(LoginActivity.class));
        // Next with nothing typed stays on step 1 and marks both the name and the city as missing.
        click(root(reg), R.id.registrationNext);
        assertTrue(top(reg) instanceof RegistrationStep1Fragment);
        assertEquals(reg.getString(R.string.ERROR_INPUT), text(root(reg), R.id.registrationStep1FragmentNameErrorLabel));
        assertEquals(reg.getString(R.string.ERROR_INPUT), text(root(reg), R.id.registrationStep1FragmentCityErrorLabel));

        fillStep1And2(reg, "anna.verdi@example.it", "3400000002");
        waitUntil(() -> top(reg) instanceof RegistrationStep3Fragment);
        // Lowercase only breaks the password rules. Then a valid password with a different
        // confirmation gives the match error, and the flow stays on step 3.
        type(reg, R.id.registration31Et, "crostata7!");
        type(reg, R.id.registration32Et, "crostata7!");
        click(root(reg), R.id.registrationNext);
        assertEquals(reg.getString(R.string.ERROR_PASSWORD), text(root(reg), R.id.registration31Error));
        type(reg, R.id.registration31Et, "Crostata7!");
        type(reg, R.id.registration32Et, "Crostata7?");
        click(root(reg), R.id.registrationNext);
        assertEquals(reg.getString(R.string.ERROR_PASSWORD_MATCH), text(root(reg), R.id.registration32Error));
        assertTrue(top(reg) instanceof RegistrationStep3Fragment);

        // Back returns to step 2 with what was typed.
        click(root(reg), R.id.registrationBack);
        // Back to step 2 needs the same settling time as going forward, and the typed email is
        // still there.
        idleFor(600);
        assertEquals("anna.verdi@example.it", text(root(reg), R.id.registration21Et));
    }

    @Test
    public void registeredEmailOffersPasswordRecovery() {
        LoginActivity login = launch(LoginActivity.class);
        RegistrationActivity reg = openRegistration(login);
        // EMAIL belongs to an existing customer, so the server refuses the sign-up and a dialog
        // shows ERROR_REGISTRATION.
        fillStep1And2(reg, EMAIL, "3400000003");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(reg.getString(R.string.ERROR_REGISTRATION),
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertTrue(reg.isFinishing());
        Intent result = shadowOf(reg).getResultIntent();
        // The result intent carries the sign-up request, so the login screen knows which email was
        // already registered.
        assertEquals(EMAIL, ((SignUpRequest) result.getSerializableExtra("registrationInput")).getEmail());
        // Back on the login screen the lost-password page opens.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, shadowOf(reg).getResultCode(), result);
        // Delivering that result to the login screen opens the lost-password page.
        next(LostActivity.class);
    }

    @Test
    public void socialRegistrationSkipsThePasswordStep() throws Exception {
        // A social sign-up arrives with name, surname, email and a bearer token but no password.
        // Only the mobile and the city are left to fill in.
        SignUpRequest social = new SignUpRequest("Paolo", "Neri", "paolo.neri@example.it", null, null, null, 1, null, "Bearer social-token-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class).putExtra("registrationInput", social);
        RegistrationActivity reg = launch(RegistrationActivity.class, intent);
        // With no password step, the fourth progress bar is hidden and the name is prefilled.
        assertEquals(View.GONE, reg.findViewById(R.id.registrationStep4).getVisibility());
        assertEquals("Paolo", text(root(reg), R.id.registration11Et));
        pickCity(reg, 0);
        click(root(reg), R.id.registrationNext);
        idleFor(600);
        // The email comes from the social account, so only the mobile is typed on step 2.
        type(reg, R.id.registration22Et, "3400000004");
        click(root(reg), R.id.registrationNext);
        waitUntil(() -> top(reg) instanceof RegistrationStep4Fragment);
        RecyclerView interests = reg.findViewById(R.id.itemsRecycler);
        waitUntil(() -> interests.getAdapter() != null);
        // Interests are optional: Next with nothing checked still completes the registration.
        click(root(reg), R.id.registrationNext);
        waitUntil(() -> top(reg) instanceof LoginCompleteFragment);
        // The social account has no password, but a city was set by picking the first row.
        assertNull(reg.getRegistrationInput().getPassword());
        assertFalse(reg.getRegistrationInput().getCityId() == null);
        // The same social account now signs in as a registered customer.
        assertTrue(com.torteria.als.app.MyApplication.companion.getRetrofitClient().socialLogin("Bearer social-token-1",
                app.cart.CartUtilsKt.getDeviceId(), new model.SocialLoginRequest("paolo.neri@example.it", "1"))
                .execute().body().getSocialUser().getRegistered());
    }
}
