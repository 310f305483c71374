/*
 * Shows the customer's personal addresses and either returns one to the caller or opens it for
 * editing. The boolean "profile" extra picks the mode. From the profile, the confirm button is
 * hidden and tapping an address opens ShipmentNewPersonalAddressActivity to edit it; otherwise,
 * tapping selects the address and enables confirm, which returns it as "customerAddress" with -1.
 * loadAddresses runs on create and again whenever an editor returns a non-cancelled result, then
 * updates the empty message and the adapter.
 */
package com.torteria.als.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteria.als.R;
import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;
import com.torteria.als.app.MyApplication;
import app.adapter.PersonalAddressAdapter;
import app.base.BaseActivity;
import app.cart.CartUtilsKt;
import model.Address;
import retrofit2.Response;
import com.torteria.als.ids.ViewIds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ShipmentPersonalAddressesActivity extends BaseActivity {
    /**
     * Address returned by confirm. It starts as the "customerAddress" extra, which may be null,
     * and is replaced on each tap in the list.
     */
    private Address selectedAddress;
    private PersonalAddressAdapter adapter;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Current list; loadAddresses replaces the whole list object rather than changing it in place.
     */
    private ArrayList<Address> addresses = new ArrayList<>();

    private static final void onAddClicked(ShipmentPersonalAddressesActivity shipmentPersonalAddressesActivity, View view) {
        Intrinsics.checkNotNullParameter(shipmentPersonalAddressesActivity, "this$0");
        // The editor is opened with no extra, so it starts a blank address; a non-cancelled return
        // reloads the list.
        shipmentPersonalAddressesActivity.getResultLauncher().launch(new Intent(shipmentPersonalAddressesActivity.getSelf(), ShipmentNewPersonalAddressActivity.class), new AddAddressResultCallback(shipmentPersonalAddressesActivity));
    }

    private static final void onBackClicked(ShipmentPersonalAddressesActivity shipmentPersonalAddressesActivity, View view) {
        Intrinsics.checkNotNullParameter(shipmentPersonalAddressesActivity, "this$0");
        // Back returns 0 and no address.
        shipmentPersonalAddressesActivity.setResult(0);
        shipmentPersonalAddressesActivity.finish();
    }

    private static final void onConfirmClicked(ShipmentPersonalAddressesActivity shipmentPersonalAddressesActivity, View view) {
        Intrinsics.checkNotNullParameter(shipmentPersonalAddressesActivity, "this$0");
        Intent intent = new Intent();
        // The extra holds the last tapped address, or the one passed in if nothing was tapped.
        intent.putExtra("customerAddress", shipmentPersonalAddressesActivity.selectedAddress);
        shipmentPersonalAddressesActivity.setResult(-1, intent);
        shipmentPersonalAddressesActivity.finish();
    }

    /**
     * Fetches addresses from the server. A missing body or list becomes an empty list, which shows
     * the empty message. The progress shown here is dismissed in onSuccess.
     */
    private final void loadAddresses() {
        showProgress();
        MyApplication.companion.getRetrofitClient().getCustomerAddresses().enqueue(new ApiCallback<ApiPayload>(getSelf()) {
            @Override
            public void onSuccess(Response<ApiPayload> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                ShipmentPersonalAddressesActivity.this.dismissProgress();
                ApiPayload payload = response.body();
                ArrayList<Address> list;
                if (payload == null || (list = payload.getAddresses()) == null) {
                    list = new ArrayList<>();
                }
                ShipmentPersonalAddressesActivity.this.setAddresses(list);
                // The empty-list message is shown only when there are no addresses
                if (ShipmentPersonalAddressesActivity.this.getAddresses().isEmpty()) {
                    TextView emptyView = (TextView) ShipmentPersonalAddressesActivity.this.findCachedViewById(ViewIds.checkout_personal_address_empty);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    TextView emptyView = (TextView) ShipmentPersonalAddressesActivity.this.findCachedViewById(ViewIds.checkout_personal_address_empty);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                // The adapter was built with the earlier list object, and setAddresses above
                // replaced the field with a new one, so the new list must be handed to the adapter
                // here for the rows to change.
                PersonalAddressAdapter addressAdapter = ShipmentPersonalAddressesActivity.this.getAdapter();
                if (addressAdapter != null) {
                    addressAdapter.setAddresses(ShipmentPersonalAddressesActivity.this.getAddresses());
                }
            }
        });
    }

    /**
     * Lets the result callbacks trigger the private loadAddresses.
     */
    public static final void reloadAddresses(ShipmentPersonalAddressesActivity shipmentPersonalAddressesActivity) {
        shipmentPersonalAddressesActivity.loadAddresses();
    }

    /**
     * Returns the view for an id from the cache or from findViewById. Only non-null results are
     * cached, so a missing view returns null and is looked up again next time.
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

    public final PersonalAddressAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_shipment_lista_indirizzi_personali_layout);
        CartUtilsKt.getDecodedPreference("SHARED_PREF_CART_ID", "");
        this.selectedAddress = (Address) getIntent().getSerializableExtra("customerAddress");
        // true hides the confirm button and turns a tap into an edit; the default, false, keeps
        // checkout selection.
        boolean fromProfile = getIntent().getBooleanExtra("profile", false);
        Button button = (Button) findCachedViewById(ViewIds.checkout_personal_address_button);
        Intrinsics.checkNotNullExpressionValue(button, "checkout_personal_address_button");
        button.setVisibility(fromProfile ? View.GONE : View.VISIBLE);
        TextView textView = (TextView) findCachedViewById(ViewIds.checkout_personal_address_new);
        Intrinsics.checkNotNullExpressionValue(textView, "checkout_personal_address_new");
        textView.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) findCachedViewById(ViewIds.topbar_back);
        Intrinsics.checkNotNullExpressionValue(imageView, "topbar_back");
        imageView.setVisibility(View.VISIBLE);
        ImageView backButton = (ImageView) findCachedViewById(ViewIds.topbar_back);
        if (backButton != null) {
            backButton.setOnClickListener(view -> onBackClicked(this, view));
        }
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(ViewIds.checkout_personal_address_list);
        if (recyclerView != null) {
            // Orientation 1 is vertical and not reversed; the divider below uses the same
            // orientation.
            recyclerView.setLayoutManager(new LinearLayoutManager(getSelf(), 1, false));
        }
        RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(ViewIds.checkout_personal_address_list);
        if (recyclerView2 != null) {
            recyclerView2.addItemDecoration(new DividerItemDecoration(getSelf(), 1));
        }
        // The tap callback always records the selection and enables confirm, even in profile mode,
        // where the button is hidden and the tap also opens the editor.
        this.adapter = new PersonalAddressAdapter(getSelf(), fromProfile, this.addresses, new Function1<Address, Unit>() {
            @Override
            public Unit invoke(Address address) {
                ShipmentPersonalAddressesActivity.this.setSelectedAddress(address);
                ((Button) ShipmentPersonalAddressesActivity.this.findCachedViewById(ViewIds.checkout_personal_address_button)).setEnabled(true);
                // From the profile, tapping an address opens it for editing
                if (fromProfile) {
                    Intent intent = new Intent(ShipmentPersonalAddressesActivity.this.getSelf(), ShipmentNewPersonalAddressActivity.class);
                    intent.putExtra("customerAddress", address);
                    ShipmentPersonalAddressesActivity.this.getResultLauncher().launch(intent, new EditAddressResultCallback(ShipmentPersonalAddressesActivity.this));
                }
                return Unit.INSTANCE;
            }
        });
        RecyclerView recyclerView3 = (RecyclerView) findCachedViewById(ViewIds.checkout_personal_address_list);
        if (recyclerView3 != null) {
            recyclerView3.setAdapter(this.adapter);
        }
        // The adapter is created before this fetch, so the onSuccess update can pass the list to
        // it.
        loadAddresses();
        TextView textView2 = (TextView) findCachedViewById(ViewIds.checkout_personal_address_new);
        if (textView2 != null) {
            textView2.setOnClickListener(view -> onAddClicked(this, view));
        }
        Button button2 = (Button) findCachedViewById(ViewIds.checkout_personal_address_button);
        if (button2 != null) {
            button2.setOnClickListener(view -> onConfirmClicked(this, view));
        }
    }

    public final ArrayList<Address> getAddresses() {
        return this.addresses;
    }

    public final void setAddresses(ArrayList<Address> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "<set-?>");
        this.addresses = arrayList;
    }

    public final void setSelectedAddress(Address address) {
        this.selectedAddress = address;
    }
}
