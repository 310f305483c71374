/*
 * Fills the profile screen's city field once the city list request answers: it walks the returned
 * cities and writes into the field the name of the one whose id equals the customer's city id. A
 * missing body or city list leaves the field as it is.
 */
package com.torteria.als.activity;

import app.base.BaseActivity;

import com.google.android.material.textfield.TextInputEditText;

import com.torteria.als.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

import model.City;
import model.Customer;

import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;

import retrofit2.Response;

public final class LoadCustomerCallback extends ApiCallback<ApiPayload> {

    final Customer customer;

    final ProfileDataActivity activity;

    LoadCustomerCallback(Customer customer, ProfileDataActivity activity, BaseActivity actv) {
        super(actv);
        this.customer = customer;
        this.activity = activity;
    }

    @Override
    public void onResponse(Response<ApiPayload> response) {
        ApiPayload apiPayload = response.body();
        Iterable<City> iterable = apiPayload != null ? apiPayload.getCities() : null;
        if (iterable == null)
            return;
        final Customer customer = this.customer;
        final ProfileDataActivity activity = this.activity;
        for (City city : iterable) {
            // Intrinsics.areEqual is a null-safe equals, so a null city id matches a null customer
            // city id. The loop does not stop at a match, so if several cities share the id, the
            // last one's name stays in the field.
            if (Intrinsics.areEqual(city.getId(), customer.getCityId())) {
                TextInputEditText profileDataCity = (TextInputEditText) activity.findCachedView(ViewIds.profile_data_city);
                if (profileDataCity != null)
                    profileDataCity.setText(city.getName());
            }
        }
    }
}
