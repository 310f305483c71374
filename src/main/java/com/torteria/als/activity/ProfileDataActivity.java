/*
 * Lets the user edit the name, surname and mobile of the customer passed in the intent under
 * "customer", or of a blank Customer when none is passed. It also requests the city list so
 * LoadCustomerCallback can fill the city field. The save button is hidden until the first text
 * change. After that, every edit calls updateSaveButton, which shows the button and enables it
 * only when all three fields are non-empty. Saving copies the field text into the customer and
 * sends an update. SaveCustomerCallback then sets profileSaved and shows a dialog; when that
 * dialog answers, onResult returns RESULT_OK and finishes. Back returns result 0 and finishes.
 */
package com.torteria.als.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.base.BaseActivity;
import app.ui.AlertDialogFragment;

import com.torteria.als.R;
import com.torteria.als.app.MyApplication;
import com.google.android.material.textfield.TextInputEditText;

import java.util.LinkedHashMap;
import java.util.Map;

import com.torteria.als.ids.ViewIds;

import model.Customer;
import model.CustomerRequest;

public final class ProfileDataActivity extends BaseActivity implements AlertDialogFragment.ResultListener {

    /**
     * Set to true only by SaveCustomerCallback, and it decides whether a dialog result closes the
     * screen.
     */
    private boolean profileSaved;

    /**
     * Public because LoadCustomerCallback also looks up views through findCachedView.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public View findCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    public final void setProfileSaved(boolean profileSaved) {
        this.profileSaved = profileSaved;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_profile_data);
        Customer customer = (Customer) getIntent().getSerializableExtra("customer");
        if (customer == null) {
            customer = new Customer();
        }

        // The same object is later changed by onSaveClicked, so the edits are written into the
        // instance read from the intent.
        final Customer editableCustomer = customer;
        ((ImageView) findCachedView(ViewIds.topbar_back)).setOnClickListener(v -> onCancelClicked(ProfileDataActivity.this, v));
        // The fields are filled before the text watchers are attached below. This initial fill
        // therefore does not call onFieldChanged, and the save button stays hidden.
        TextInputEditText profileDataName = (TextInputEditText) findCachedView(ViewIds.profile_data_name);
        if (profileDataName != null) {
            profileDataName.setText(editableCustomer.getName());
        }
        TextInputEditText profileDataSurname = (TextInputEditText) findCachedView(ViewIds.profile_data_surname);
        if (profileDataSurname != null) {
            profileDataSurname.setText(editableCustomer.getSurname());
        }
        TextInputEditText profileDataMobile = (TextInputEditText) findCachedView(ViewIds.profile_data_mobile);
        if (profileDataMobile != null) {
            profileDataMobile.setText(editableCustomer.getMobile());
        }
        // The request runs asynchronously, so the city field is filled only when the response
        // arrives.
        MyApplication.companion.getRetrofitClient()
                .getCities(true)
                .enqueue(new LoadCustomerCallback(editableCustomer, this, getSelf()));

        Button button = (Button) findCachedView(ViewIds.profile_data_save);
        View view = button;
        // The button stays hidden until updateSaveButton runs on the first edit.
        view.setVisibility(View.GONE);

        ((TextInputEditText) findCachedView(ViewIds.profile_data_name)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // NOP
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An edit in any of the three fields reevaluates the save button state.
                onFieldChanged(ProfileDataActivity.this);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // NOP
            }
        });
        ((TextInputEditText) findCachedView(ViewIds.profile_data_surname)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // NOP
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                onFieldChanged(ProfileDataActivity.this);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // NOP
            }
        });
        ((TextInputEditText) findCachedView(ViewIds.profile_data_mobile)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // NOP
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                onFieldChanged(ProfileDataActivity.this);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // NOP
            }
        });
        Button button2 = (Button) findCachedView(ViewIds.profile_data_save);
        if (button2 != null) {
            button2.setOnClickListener(v -> onSaveClicked(editableCustomer, ProfileDataActivity.this, v));
        }
    }

    /**
     * Enables the button only when name, surname and mobile all have non-empty text; a missing
     * field counts as empty. Example: name "Ana", surname "" and mobile "123" leave the button
     * visible but disabled, because the surname check fails and the mobile field is never read.
     */
    private final void updateSaveButton() {
        Button button = (Button) findCachedView(ViewIds.profile_data_save);
        if (button != null) {
            TextInputEditText profileDataName = (TextInputEditText) findCachedView(ViewIds.profile_data_name);
            boolean enabled;
            // A flag for the mobile field: it is cleared to 0 when the mobile text is empty or
            // missing.
            int i = 1;
            CharSequence nameText = null;
            if (profileDataName != null) {
                nameText = profileDataName.getText();
            }
            if (nameText == null || nameText.length() == 0) {
                enabled = false;
            } else {
                enabled = true;
            }
            if (enabled) {
                TextInputEditText profileDataSurname = (TextInputEditText) findCachedView(ViewIds.profile_data_surname);
                nameText = null;
                if (profileDataSurname != null) {
                    nameText = profileDataSurname.getText();
                }
                if (nameText == null || nameText.length() == 0) {
                    enabled = false;
                } else {
                    enabled = true;
                }
                if (enabled) {
                    TextInputEditText profileDataMobile = (TextInputEditText) findCachedView(ViewIds.profile_data_mobile);
                    nameText = null;
                    if (profileDataMobile != null) {
                        nameText = profileDataMobile.getText();
                    }
                    if (nameText == null || nameText.length() == 0) {
                        i = 0;
                    }
                    if (i != 0) {
                        enabled = true;
                    } else {
                        enabled = false;
                    }
                } else {
                    enabled = false;
                }
            } else {
                enabled = false;
            }
            button.setEnabled(enabled);
            // Hidden in onCreate until the first edit.
            button.setVisibility(View.VISIBLE);
        }
    }

    private static final void onCancelClicked(ProfileDataActivity activity, View view) {
        // 0 is RESULT_CANCELED, so the caller sees that nothing was saved.
        activity.setResult(0);
        activity.finish();
    }

    private static final void onSaveClicked(Customer editableCustomer, ProfileDataActivity activity, View view) {
        // The current text of each field is copied into the customer before the request is built
        // from it.
        TextInputEditText profileDataName = (TextInputEditText) activity.findCachedView(ViewIds.profile_data_name);
        String name = String.valueOf(profileDataName != null ? profileDataName.getText() : null);
        editableCustomer.setName(name);

        TextInputEditText profileDataSurname = (TextInputEditText) activity.findCachedView(ViewIds.profile_data_surname);
        String surname = String.valueOf(profileDataSurname != null ? profileDataSurname.getText() : null);
        editableCustomer.setSurname(surname);

        TextInputEditText profileDataMobile = (TextInputEditText) activity.findCachedView(ViewIds.profile_data_mobile);
        String mobile = String.valueOf(profileDataMobile != null ? profileDataMobile.getText() : null);
        editableCustomer.setMobile(mobile);

        // The progress indicator is dismissed by SaveCustomerCallback when the update answers.
        activity.showProgress();
        MyApplication.companion.getRetrofitClient()
                .updateCustomer(new CustomerRequest(editableCustomer))
                .enqueue(new SaveCustomerCallback(activity, activity.getSelf()));
    }

    @Override
    public void onResult(String extra, int result) {
        // Before a successful save the flag is false, so any dialog result is ignored. After a
        // save, -1 (RESULT_OK) with an empty Intent is returned to the caller.
        if (this.profileSaved) {
            setResult(-1, new Intent());
            finish();
        }
    }

    /**
     * A static helper that lets the anonymous text watchers reach the private updateSaveButton.
     */
    public static final void onFieldChanged(ProfileDataActivity activity) {
        activity.updateSaveButton();
    }

}
