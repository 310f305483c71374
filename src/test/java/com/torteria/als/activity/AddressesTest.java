/*
 * Walks a customer's address book opened from the profile tab. The list starts empty; a new
 * address is made in a form whose Save stays disabled until both a city, picked from an option
 * sheet filled by the server, and a zip code are present. The address is then edited and deleted,
 * and after each step the list rows and the server's copy are compared. Each finished form's
 * result is handed back to the list with returnTo, after which the list shows the change. A second
 * test gives a street of only spaces and expects an 'Indirizzo mancante' dialog with the form left
 * open.
 */
package com.torteria.als.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.ui.OptionSheetFragment;
import com.torteria.als.R;
import com.torteria.als.ProfileHarness;
import com.torteria.als.app.MyApplication;
import java.util.List;
import model.Address;
import org.junit.Test;

/** Job 13: the customer's addresses from the profile (list, add with the city sheet, edit, delete). */
public class AddressesTest extends ProfileHarness {

    @Test
    public void addressIsAddedEditedAndDeletedFromTheProfile() throws Exception {
        signIn(EMAIL, PASSWORD);
        ShipmentPersonalAddressesActivity list = openFromProfile(R.id.tvProfileAddresses, ShipmentPersonalAddressesActivity.class);
        RecyclerView rows = list.findViewById(R.id.checkout_personal_address_list);
        // The seed customer has no addresses, so the list waits for its empty view, and
        // checkout_personal_address_button is hidden on this path.
        waitUntil(() -> list.findViewById(R.id.checkout_personal_address_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.checkout_personal_address_button).getVisibility());

        click(list.getWindow().getDecorView(), R.id.checkout_personal_address_new);
        ShipmentNewPersonalAddressActivity form = open(ShipmentNewPersonalAddressActivity.class);
        // A new address has nothing to delete, so the form hides its delete action.
        assertEquals(View.GONE, form.findViewById(R.id.topbar_delete).getVisibility());
        type(form, R.id.new_address_doorbell, "Rossi");
        type(form, R.id.new_address_delivery_address, "Via Roma");
        type(form, R.id.new_address_house_number, "5");
        type(form, R.id.new_address_zip_code, "10121");
        // Every field but the city is filled, so Save is disabled by the missing city alone.
        assertFalse("Save without a city", form.findViewById(R.id.new_address_save).isEnabled());
        chooseCity(form, "Torino");
        assertEquals("Torino (TO)", text(form.getWindow().getDecorView(), R.id.new_address_city));
        // Clearing the zip code after the city is chosen disables Save again, so the rule is
        // checked on each field change, not only on choosing a city.
        type(form, R.id.new_address_zip_code, "");
        assertFalse("Save without a zip code", form.findViewById(R.id.new_address_save).isEnabled());
        type(form, R.id.new_address_zip_code, "10121");
        assertTrue(form.findViewById(R.id.new_address_save).isEnabled());
        click(form.getWindow().getDecorView(), R.id.new_address_save);
        // Saving finishes the form; the list reloads only after the test delivers the form's
        // result by hand through returnTo.
        waitUntil(form::isFinishing);
        returnTo(list, form);
        waitUntil(() -> rows.getChildCount() == 1);
        assertEquals(View.GONE, list.findViewById(R.id.checkout_personal_address_empty).getVisibility());
        assertEquals("Rossi", text(rows.getChildAt(0), R.id.personal_address_text_1));
        assertEquals("Via Roma, 5", text(rows.getChildAt(0), R.id.personal_address_text_2));
        // The third line is zip, city and province in parentheses with a trailing space, e.g.
        // '10121 Torino (TO) '.
        assertEquals("10121 Torino (TO) ", text(rows.getChildAt(0), R.id.personal_address_text_3));

        // Tapping the address opens it for editing, prefilled.
        rows.getChildAt(0).performClick();
        ShipmentNewPersonalAddressActivity edit = open(ShipmentNewPersonalAddressActivity.class);
        assertEquals("Via Roma", text(edit.getWindow().getDecorView(), R.id.new_address_delivery_address));
        assertTrue(edit.findViewById(R.id.new_address_save).isEnabled());
        type(edit, R.id.new_address_house_number, "7");
        click(edit.getWindow().getDecorView(), R.id.new_address_save);
        waitUntil(edit::isFinishing);
        returnTo(list, edit);
        waitUntil(() -> rows.getChildCount() == 1 && text(rows.getChildAt(0), R.id.personal_address_text_2).equals("Via Roma, 7"));
        // The city shown as 'Torino (TO)' is held by the server as a city named Torino plus a
        // separate province TO.
        List<Address> held = MyApplication.companion.getRetrofitClient().getCustomerAddresses().execute().body().getAddresses();
        assertEquals(1, held.size());
        assertEquals("Torino", held.get(0).getCity().getName());
        assertEquals("TO", held.get(0).getProvince());

        // Deleting asks first.
        rows.getChildAt(0).performClick();
        // The same form opened on an existing address shows the top-bar delete action.
        ShipmentNewPersonalAddressActivity delete = open(ShipmentNewPersonalAddressActivity.class);
        click(delete.getWindow().getDecorView(), R.id.topbar_delete);
        assertEquals("Vuoi eliminare questo indirizzo?", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        waitUntil(delete::isFinishing);
        returnTo(list, delete);
        waitUntil(() -> list.findViewById(R.id.checkout_personal_address_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows.getChildCount());
        assertTrue(MyApplication.companion.getRetrofitClient().getCustomerAddresses().execute().body().getAddresses().isEmpty());
    }

    @Test
    public void refusedAddressKeepsTheFormAndShowsTheServerMessage() throws Exception {
        signIn(EMAIL, PASSWORD);
        ShipmentPersonalAddressesActivity list = openFromProfile(R.id.tvProfileAddresses, ShipmentPersonalAddressesActivity.class);
        click(list.getWindow().getDecorView(), R.id.checkout_personal_address_new);
        ShipmentNewPersonalAddressActivity form = open(ShipmentNewPersonalAddressActivity.class);
        type(form, R.id.new_address_doorbell, "Rossi");
        // A street of only spaces is given; the test then checks the dialog text, that the form
        // stays open and that the server still holds no address.
        type(form, R.id.new_address_delivery_address, "   ");
        type(form, R.id.new_address_house_number, "5");
        type(form, R.id.new_address_zip_code, "10121");
        chooseCity(form, "Asti");
        click(form.getWindow().getDecorView(), R.id.new_address_save);
        assertEquals("Indirizzo mancante", dialogMessage());
        assertFalse(form.isFinishing());
        assertTrue(MyApplication.companion.getRetrofitClient().getCustomerAddresses().execute().body().getAddresses().isEmpty());
    }

    /** Opens the CITY sheet from the city field and taps the named city once the server's list is in. */
    private static void chooseCity(ShipmentNewPersonalAddressActivity form, String city) {
        click(form.getWindow().getDecorView(), R.id.new_address_city);
        // The sheet is looked up afresh on each check because it appears as a fragment only after
        // the click and its rows arrive from the server.
        waitUntil(() -> sheetList(form) != null && sheetList(form).getChildCount() > 0);
        RecyclerView cities = sheetList(form);
        // Only attached children are searched, each row being a TextView itself, so the city must
        // be among the rows laid out.
        for (int i = 0; i < cities.getChildCount(); i++) {
            if (((TextView) cities.getChildAt(i)).getText().toString().equals(city)) {
                cities.getChildAt(i).performClick();
                // 500 ms of looper time lets the sheet close and the chosen city reach the form's
                // field before the caller reads it.
                idleFor(500);
                return;
            }
        }
        throw new AssertionError("no city " + city + " in the sheet");
    }

    /**
     * Answers the rows of the first OptionSheetFragment of the form that has a view, or null while
     * none shows, which the caller's wait treats as not ready yet.
     */
    private static RecyclerView sheetList(ShipmentNewPersonalAddressActivity form) {
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof OptionSheetFragment && f.getView() != null) return f.getView().findViewById(R.id.rvBottomSheet);
        }
        return null;
    }
}
