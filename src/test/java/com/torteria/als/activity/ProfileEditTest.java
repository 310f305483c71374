/*
 * Checks the profile screens that edit customer data and change the password, through the UI and
 * back against the server. Each test signs in, opens the screen from the profile tab or launches
 * it, types into the fields and reads the dialog the screen answers with. Results are confirmed on
 * the server: the stored mobile number is read back, and the login helper tries old and new
 * passwords.
 */
package com.torteria.als.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import app.cart.CartUtilsKt;
import com.torteria.als.ProfileHarness;
import com.torteria.als.R;
import com.torteria.als.app.MyApplication;
import model.Customer;
import model.LoginRequest;
import org.junit.Test;

/** Job 11 (profile data) and 12 (change password). */
public class ProfileEditTest extends ProfileHarness {

    @Test
    public void editedDataIsSavedAndTheProfileShowsTheNewName() throws Exception {
        signIn(EMAIL, PASSWORD);
        MainActivity main = openProfile();
        click(main.getWindow().getDecorView(), R.id.tvProfileData);
        ProfileDataActivity data = open(ProfileDataActivity.class);
        View root = data.getWindow().getDecorView();
        // The form is filled asynchronously, so the test waits for the city before it reads the
        // other fields.
        waitUntil(() -> text(root, R.id.profile_data_city).equals("Torino"));
        assertEquals("Rossi", text(root, R.id.profile_data_surname));
        assertEquals("3331234567", text(root, R.id.profile_data_mobile));
        View save = data.findViewById(R.id.profile_data_save);

        // An empty mobile number keeps the save button visible but disabled. Typing valid values
        // enables it again.
        type(data, R.id.profile_data_mobile, "");
        assertEquals(View.VISIBLE, save.getVisibility());
        assertFalse(save.isEnabled());
        type(data, R.id.profile_data_mobile, "3339876543");
        type(data, R.id.profile_data_name, "Luigi");
        assertTrue(save.isEnabled());
        save.performClick();
        assertEquals("Dati salvati correttamente", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(data.isFinishing());
        // Returns to the profile tab from the finished screen. The greeting there shows the new
        // first name in capitals with the old surname.
        returnTo(main, data);
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tvProfileName).equals("Ciao LUIGI ROSSI"));
        // Reads the customer from the server, to prove the new mobile was saved and not only
        // shown.
        Customer stored = MyApplication.companion.getRetrofitClient().getCustomer().execute().body().getCustomer();
        assertEquals("3339876543", stored.getMobile());
    }

    @Test
    public void passwordIsChangedAndTheScreenCloses() throws Exception {
        // Uses a fresh customer, so changing the password does not affect the shared EMAIL account
        // that other tests log in with.
        String email = signInNewCustomer();
        MainActivity main = openProfile();
        click(main.getWindow().getDecorView(), R.id.tvProfilePassword);
        ProfileChangePasswordActivity screen = open(ProfileChangePasswordActivity.class);
        type(screen, R.id.password1Et, PASSWORD);
        type(screen, R.id.password2Et, "Nuova4567!");
        type(screen, R.id.password3Et, "Nuova4567!");
        click(screen.getWindow().getDecorView(), R.id.saveButton);
        assertEquals("Dati salvati correttamente", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        // A null token means the server refused the login: the old password fails and the new one
        // works.
        assertNull(login(email, PASSWORD));
        assertNotNull(login(email, "Nuova4567!"));
    }

    @Test
    public void passwordChecksEmptyFieldsRulesMatchAndTheOldPassword() throws Exception {
        String email = signInNewCustomer();
        ProfileChangePasswordActivity screen = launch(ProfileChangePasswordActivity.class);
        View root = screen.getWindow().getDecorView();
        // Saving with all three fields empty marks each of them as required.
        click(root, R.id.saveButton);
        assertEquals("Campo obbligatorio", text(root, R.id.password1Error));
        assertEquals("Campo obbligatorio", text(root, R.id.password2Error));
        assertEquals("Campo obbligatorio", text(root, R.id.password3Error));

        type(screen, R.id.password1Et, PASSWORD);
        // An all-lowercase new password fails the rules. Capitalising it then leaves only the
        // mismatch with the third field to report.
        type(screen, R.id.password2Et, "nuova4567!");
        type(screen, R.id.password3Et, "nuova4567!");
        click(root, R.id.saveButton);
        assertEquals("La password non rispetta i requisiti", text(root, R.id.password2Error));

        type(screen, R.id.password2Et, "Nuova4567!");
        click(root, R.id.saveButton);
        assertEquals("Le password non coincidono", text(root, R.id.password3Error));

        // A wrong current password passes the field checks but is refused by the server in a
        // dialog. The screen stays open and the old password still logs in.
        type(screen, R.id.password1Et, "Sbagliata1!");
        type(screen, R.id.password3Et, "Nuova4567!");
        click(root, R.id.saveButton);
        assertEquals("La password attuale non è corretta", dialogMessage());
        assertFalse(screen.isFinishing());
        assertNotNull(login(email, PASSWORD));
    }

    /**
     * Logs in straight through the API, sending the MD5 of the password with the device id. It
     * returns the token, which the tests treat as null when the login is refused.
     */
    private static String login(String email, String password) throws Exception {
        return MyApplication.companion.getRetrofitClient()
                .login(CartUtilsKt.getDeviceId(), new LoginRequest(email, CartUtilsKt.md5(password))).execute().body().getToken();
    }
}
