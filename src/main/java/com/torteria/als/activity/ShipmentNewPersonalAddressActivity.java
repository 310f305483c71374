/*
 * Lets the user create a personal delivery address, or edit or delete one passed in as the
 * "customerAddress" extra. onCreate fills the form from that address and wires the listeners. Each
 * edit of a required field and each city choice runs updateSaveButtonState, which enables saving
 * only when all five required fields are non-empty. Saving copies the form into the address object
 * and sends an update when the address has an id, or a create otherwise. Deleting goes through a
 * confirmation dialog whose answer arrives in onResult, and every successful request ends the
 * screen with -1, while back returns 0.
 */
package com.torteria.als.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.torteria.als.R;
import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;
import com.torteria.als.api.ApiService;
import com.torteria.als.app.MyApplication;
import app.base.BaseActivity;
import app.cart.RegexPatterns;
import app.ui.AlertDialogFragment;
import app.ui.OptionSheetFragment;
import model.Address;
import model.City;
import retrofit2.Response;
import com.torteria.als.ids.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ShipmentNewPersonalAddressActivity extends BaseActivity implements AlertDialogFragment.ResultListener {
    /**
     * The address being edited. onCreate sets it to the passed address or to a new Address, so it
     * is non-null from then on, and onSaveClicked writes the form into this same object before
     * sending it.
     */
    private Address address;
    /**
     * City shown in the city field. It is filled from the passed address in onCreate or by
     * onCitySelected, and on save it is copied into the address together with its province.
     */
    private City selectedCity;
    /**
     * Views already found by id, filled only by findCachedViewById so that repeated lookups skip
     * findViewById.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private static final void onBackClicked(ShipmentNewPersonalAddressActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // 0 is RESULT_CANCELED, so the list screen's result callbacks do not reload.
        activity.setResult(0);
        activity.finish();
    }

    private static final void onCityClicked(ShipmentNewPersonalAddressActivity shipmentNewPersonalAddressActivity, View view) {
        Intrinsics.checkNotNullParameter(shipmentNewPersonalAddressActivity, "this$0");
        // The city option sheet is not shown while the activity is finishing.
        if (!shipmentNewPersonalAddressActivity.isFinishing()) {
            DialogFragment newInstance = OptionSheetFragment.Companion.newInstance(RegexPatterns.ProfileRequirement.CITY, null, null);
            FragmentTransaction beginTransaction = shipmentNewPersonalAddressActivity.getSupportFragmentManager().beginTransaction();
            Intrinsics.checkNotNullExpressionValue(beginTransaction, "supportFragmentManager.beginTransaction()");
            newInstance.show(beginTransaction, null);
        }
    }

    private static final void onDeleteClicked(ShipmentNewPersonalAddressActivity shipmentNewPersonalAddressActivity, View view) {
        Intrinsics.checkNotNullParameter(shipmentNewPersonalAddressActivity, "this$0");
        // The "DELETE" extra tags this dialog so that onResult can recognise its answer. The
        // dialog is only queued, and an exception while queueing is logged, not rethrown.
        AlertDialogFragment build = new AlertDialogFragment.DialogBuilder().setTitle(shipmentNewPersonalAddressActivity.getString(R.string.POPUP_WARNING)).setMessage(shipmentNewPersonalAddressActivity.getString(R.string.CHECKOUT_STEP2_HOME_PERSONAL_DELETE)).setExtra("DELETE").setPositiveButton(shipmentNewPersonalAddressActivity.getString(R.string.POPUP_BUTTON_2)).setNegativeButton(shipmentNewPersonalAddressActivity.getString(R.string.POPUP_BUTTON_3)).setCancelable(true).build();
        if (!shipmentNewPersonalAddressActivity.isFinishing()) {
            try {
                shipmentNewPersonalAddressActivity.enqueueDialog(build);
            } catch (Exception exc) {
                MyApplication.companion.log(exc.toString());
            }
        }
    }

    private static final void onInfoClicked(ShipmentNewPersonalAddressActivity shipmentNewPersonalAddressActivity, View view) {
        Intrinsics.checkNotNullParameter(shipmentNewPersonalAddressActivity, "this$0");
        // This dialog has a single button and no extra, so its answer never matches the delete
        // branch in onResult.
        AlertDialogFragment build = new AlertDialogFragment.DialogBuilder().setMessage(shipmentNewPersonalAddressActivity.getString(R.string.CHECKOUT_STEP2_HOME_PERSONAL_TEXT_7_INFO)).setPositiveButton(shipmentNewPersonalAddressActivity.getString(R.string.POPUP_BUTTON_1)).build();
        if (!shipmentNewPersonalAddressActivity.getSelf().isFinishing()) {
            try {
                shipmentNewPersonalAddressActivity.enqueueDialog(build);
            } catch (Exception exc) {
                MyApplication.companion.log(exc.toString());
            }
        }
    }

    /**
     * Used by the text watchers to recompute the save button state.
     */
    public static final void refreshSaveState(ShipmentNewPersonalAddressActivity shipmentNewPersonalAddressActivity) {
        shipmentNewPersonalAddressActivity.updateSaveButtonState();
    }

    private static final void onSaveClicked(ShipmentNewPersonalAddressActivity shipmentNewPersonalAddressActivity, View view) {
        Intrinsics.checkNotNullParameter(shipmentNewPersonalAddressActivity, "this$0");
        // The progress indicator shown here is dismissed by the create or update callback on
        // success.
        shipmentNewPersonalAddressActivity.showProgress();
        Address address2 = shipmentNewPersonalAddressActivity.address;
        if (address2 != null) {
            address2.setDoorBellName(((EditText) shipmentNewPersonalAddressActivity.findCachedViewById(ViewIds.new_address_doorbell)).getText().toString());
        }
        Address address3 = shipmentNewPersonalAddressActivity.address;
        if (address3 != null) {
            address3.setDeliveryAddress(((EditText) shipmentNewPersonalAddressActivity.findCachedViewById(ViewIds.new_address_delivery_address)).getText().toString());
        }
        Address address4 = shipmentNewPersonalAddressActivity.address;
        if (address4 != null) {
            address4.setHouseNumber(((EditText) shipmentNewPersonalAddressActivity.findCachedViewById(ViewIds.new_address_house_number)).getText().toString());
        }
        Address address5 = shipmentNewPersonalAddressActivity.address;
        if (address5 != null) {
            address5.setZipCode(((EditText) shipmentNewPersonalAddressActivity.findCachedViewById(ViewIds.new_address_zip_code)).getText().toString());
        }
        Address address6 = shipmentNewPersonalAddressActivity.address;
        if (address6 != null) {
            address6.setCity(shipmentNewPersonalAddressActivity.selectedCity);
        }
        Address address7 = shipmentNewPersonalAddressActivity.address;
        if (address7 != null) {
            City city = shipmentNewPersonalAddressActivity.selectedCity;
            // The province comes from the selected city, so it stays null when no city is set.
            address7.setProvince(city != null ? city.getProvince() : null);
        }
        Address address8 = shipmentNewPersonalAddressActivity.address;
        if (address8 != null) {
            address8.setDeliveryAddressOptional(((EditText) shipmentNewPersonalAddressActivity.findCachedViewById(ViewIds.new_address_delivery_address_optional)).getText().toString());
        }
        Address address9 = shipmentNewPersonalAddressActivity.address;
        if (address9 != null) {
            // Every saved address is sent as non-primary, whatever its earlier value.
            address9.setPrimary(Boolean.FALSE);
        }
        Address address10 = shipmentNewPersonalAddressActivity.address;
        Integer num = null;
        if (address10 != null) {
            num = address10.getId();
        }
        ApiService service = MyApplication.companion.getRetrofitClient();
        // An address that already has an id is updated, otherwise a new one is created
        if (num != null) {
            service.updateAddress(shipmentNewPersonalAddressActivity.address).enqueue(new UpdateAddressCallback(shipmentNewPersonalAddressActivity, shipmentNewPersonalAddressActivity.getSelf()));
            return;
        }
        service.createAddress(shipmentNewPersonalAddressActivity.address).enqueue(new CreateAddressCallback(shipmentNewPersonalAddressActivity, shipmentNewPersonalAddressActivity.getSelf()));
    }

    /**
     * Enables the save button only if doorbell, delivery address, house number, zip code and the
     * city label all have text; the optional address line is not checked. For example, a filled
     * form with an empty zip code leaves the button disabled, and a missing button view skips the
     * check.
     */
    private final void updateSaveButtonState() {
        Button button = (Button) findCachedViewById(ViewIds.new_address_save);
        if (button != null) {
            boolean enabled = false;
            // Saving is allowed only when every required field is filled in
            CharSequence text = ((EditText) findCachedViewById(ViewIds.new_address_doorbell)).getText();
            if (text != null && text.length() != 0) {
                CharSequence text2 = ((EditText) findCachedViewById(ViewIds.new_address_delivery_address)).getText();
                if (text2 != null && text2.length() != 0) {
                    CharSequence text3 = ((EditText) findCachedViewById(ViewIds.new_address_house_number)).getText();
                    if (text3 != null && text3.length() != 0) {
                        CharSequence text4 = ((EditText) findCachedViewById(ViewIds.new_address_zip_code)).getText();
                        if (text4 != null && text4.length() != 0) {
                            CharSequence text5 = ((TextView) findCachedViewById(ViewIds.new_address_city)).getText();
                            if (text5 != null && text5.length() != 0) {
                                enabled = true;
                            }
                        }
                    }
                }
            }
            button.setEnabled(enabled);
        }
    }

    /**
     * Rechecks the save button on every edit of the given field; a null view gets no watcher.
     */
    private final void watchTextChanges(EditText editText) {
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    refreshSaveState(ShipmentNewPersonalAddressActivity.this);
                }
            });
        }
    }

    /**
     * Returns the view for an id, first from the cache and then from findViewById. Only non-null
     * results are cached, so a missing view is looked up again on the next call and null is
     * returned.
     */
    public View findCachedViewById(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        if (findViewById != null) {
            map.put(i, findViewById);
            return findViewById;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_shipment_new_indirizzo_personale_layout);
        // With the extra present the screen edits that address; without it, a blank Address is
        // created so that the rest of the screen never sees null.
        Address address2 = (Address) getIntent().getSerializableExtra("customerAddress");
        this.address = address2 == null ? new Address() : address2;
        ((ImageView) findCachedViewById(ViewIds.topbar_back)).setVisibility(0);
        ImageView imageView = (ImageView) findCachedViewById(ViewIds.topbar_back);
        if (imageView != null) {
            imageView.setOnClickListener(view -> onBackClicked(this, view));
        }
        ImageView imageView2 = (ImageView) findCachedViewById(ViewIds.topbar_delete);
        if (imageView2 != null) {
            Address address3 = this.address;
            // Delete is visible (0) only for an address that already has a server id, and gone (8)
            // for a new one.
            imageView2.setVisibility((address3 != null ? address3.getId() : null) != null ? 0 : 8);
        }
        ((ImageView) findCachedViewById(ViewIds.topbar_delete)).setOnClickListener(view -> onDeleteClicked(this, view));
        watchTextChanges((EditText) findCachedViewById(ViewIds.new_address_doorbell));
        watchTextChanges((EditText) findCachedViewById(ViewIds.new_address_delivery_address));
        watchTextChanges((EditText) findCachedViewById(ViewIds.new_address_house_number));
        watchTextChanges((EditText) findCachedViewById(ViewIds.new_address_zip_code));
        // The optional line has its own watcher that only updates the character counter, so it
        // never affects the save button.
        EditText editText = (EditText) findCachedViewById(ViewIds.new_address_delivery_address_optional);
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Shows how many characters of the optional address are used
                    TextView counter = (TextView) findCachedViewById(ViewIds.new_address_optional_counter);
                    if (counter != null) {
                        EditText optional = (EditText) findCachedViewById(ViewIds.new_address_delivery_address_optional);
                        Editable current;
                        int length;
                        if (optional != null && (current = optional.getText()) != null) {
                            length = current.length();
                        } else {
                            length = 0;
                        }
                        // Shows the current length against 150: for example, 12 typed characters
                        // show "12 /150", and a missing field counts as 0.
                        counter.setText(new StringBuilder().append(length).append(" /150").toString());
                    }
                }
            });
        }
        // Each field is filled only where the address has a value; setText fires the watchers
        // added above, which recheck the save button.
        Address address4 = this.address;
        if (address4 != null) {
            // The address assigned above is never null, so these checks pass.
            Intrinsics.checkNotNull(address4);
            if (address4.getDoorBellName() != null) {
                EditText editText2 = (EditText) findCachedViewById(ViewIds.new_address_doorbell);
                if (editText2 != null) {
                    Address address5 = this.address;
                    Intrinsics.checkNotNull(address5);
                    editText2.setText(address5.getDoorBellName());
                }
            }
            Address address6 = this.address;
            Intrinsics.checkNotNull(address6);
            if (address6.getDeliveryAddress() != null) {
                EditText editText3 = (EditText) findCachedViewById(ViewIds.new_address_delivery_address);
                if (editText3 != null) {
                    Address address7 = this.address;
                    Intrinsics.checkNotNull(address7);
                    editText3.setText(address7.getDeliveryAddress());
                }
            }
            Address address8 = this.address;
            Intrinsics.checkNotNull(address8);
            if (address8.getHouseNumber() != null) {
                EditText editText4 = (EditText) findCachedViewById(ViewIds.new_address_house_number);
                if (editText4 != null) {
                    Address address9 = this.address;
                    Intrinsics.checkNotNull(address9);
                    editText4.setText(address9.getHouseNumber());
                }
            }
            Address address10 = this.address;
            Intrinsics.checkNotNull(address10);
            if (address10.getZipCode() != null) {
                EditText editText5 = (EditText) findCachedViewById(ViewIds.new_address_zip_code);
                if (editText5 != null) {
                    Address address11 = this.address;
                    Intrinsics.checkNotNull(address11);
                    editText5.setText(address11.getZipCode());
                }
            }
            Address address12 = this.address;
            Intrinsics.checkNotNull(address12);
            // The suffix is " (" plus the province plus ")" when the address has a province, and
            // empty otherwise. The city label below is the city name, a space and this suffix.
            String provinceSuffix;
            if (address12.getProvince() != null) {
                Address provinceSource = this.address;
                provinceSuffix = " (" + (provinceSource != null ? provinceSource.getProvince() : null) + ')';
            } else {
                provinceSuffix = "";
            }
            Address address13 = this.address;
            Intrinsics.checkNotNull(address13);
            if (address13.getCity() != null) {
                Address address14 = this.address;
                Intrinsics.checkNotNull(address14);
                // The passed city becomes the selected city and takes the address's province, so a
                // save without choosing another city writes the same city and province back.
                this.selectedCity = address14.getCity();
                City city = this.selectedCity;
                Intrinsics.checkNotNull(city);
                Address address15 = this.address;
                Intrinsics.checkNotNull(address15);
                city.setProvince(address15.getProvince());
                TextView textView = (TextView) findCachedViewById(ViewIds.new_address_city);
                if (textView != null) {
                    StringBuilder sb = new StringBuilder();
                    City city2 = this.selectedCity;
                    sb.append(city2 != null ? city2.getName() : null);
                    sb.append(' ');
                    sb.append(provinceSuffix);
                    textView.setText(sb.toString());
                }
                TextView textView2 = (TextView) findCachedViewById(ViewIds.new_address_city);
                if (textView2 != null) {
                    // Filled city text uses the same farmBlack color as onCitySelected.
                    textView2.setTextColor(ContextCompat.getColor(getSelf(), R.color.farmBlack));
                }
                // The city label has no text watcher, so the save state is rechecked here after it
                // is filled.
                updateSaveButtonState();
            }
            Address address16 = this.address;
            Intrinsics.checkNotNull(address16);
            if (address16.getDeliveryAddressOptional() != null) {
                EditText editText6 = (EditText) findCachedViewById(ViewIds.new_address_delivery_address_optional);
                if (editText6 != null) {
                    Address address17 = this.address;
                    Intrinsics.checkNotNull(address17);
                    editText6.setText(address17.getDeliveryAddressOptional());
                }
            }
        }
        TextView cityView = (TextView) findCachedViewById(ViewIds.new_address_city);
        if (cityView != null) {
            cityView.setOnClickListener(view -> onCityClicked(this, view));
        }
        ImageView imageView3 = (ImageView) findCachedViewById(ViewIds.new_address_info);
        if (imageView3 != null) {
            imageView3.setOnClickListener(view -> onInfoClicked(this, view));
        }
        ((Button) findCachedViewById(ViewIds.new_address_save)).setOnClickListener(view -> onSaveClicked(this, view));
    }

    @Override
    public void onResult(String str, int i) {
        // Only result -1 for the dialog tagged "DELETE" starts the delete; the info dialog and
        // every other answer are ignored. The request uses the address id, and success ends the
        // screen with -1 so that the list reloads.
        if (i == -1 && str != null && str.equals("DELETE")) {
            showProgress();
            ApiService service = MyApplication.companion.getRetrofitClient();
            Address address2 = this.address;
            service.deleteAddress(address2 != null ? address2.getId() : null).enqueue(new ApiCallback<ApiPayload>(getSelf()) {
                @Override
                public void onSuccess(Response<ApiPayload> response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    ShipmentNewPersonalAddressActivity.this.dismissProgress();
                    Intent intent = new Intent();
                    ShipmentNewPersonalAddressActivity.this.setResult(-1, intent);
                    ShipmentNewPersonalAddressActivity.this.finish();
                }
            });
        }
    }

    /**
     * Stores a newly chosen city and shows it as the name with the province in parentheses: for
     * example, name "Pisa" and province "PI" give "Pisa (PI)". The save button is then rechecked,
     * because the city label is one of the required fields.
     */
    public final void onCitySelected(City city) {
        this.selectedCity = city;
        TextView textView = (TextView) findCachedViewById(ViewIds.new_address_city);
        if (textView != null) {
            textView.setTextColor(ContextCompat.getColor(getSelf(), R.color.farmBlack));
        }
        TextView textView2 = (TextView) findCachedViewById(ViewIds.new_address_city);
        if (textView2 != null) {
            StringBuilder sb = new StringBuilder();
            City city2 = this.selectedCity;
            sb.append(city2 != null ? city2.getName() : null);
            sb.append(" (");
            City city4 = this.selectedCity;
            sb.append(city4 != null ? city4.getProvince() : null);
            sb.append(')');
            textView2.setText(sb.toString());
        }
        updateSaveButtonState();
    }
}
