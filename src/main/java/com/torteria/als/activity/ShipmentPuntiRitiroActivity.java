/*
 * Lists delivery points fetched from the API and returns the one the user picks. The
 * customDelivery extra chooses both the title and the query flag sent to loadDeliveryPoints. The
 * response is bound to a ShipmentAdapter whose PointSelectedCallback writes into deliveryPoint and
 * toggles the confirm button. Confirm returns that point with RESULT_OK, and back returns
 * RESULT_CANCELED without data. Views are found once through findCachedViewById and then reused
 * from viewCache.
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
import com.torteria.als.app.MyApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import app.adapter.ShipmentAdapter;
import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;
import app.base.BaseActivity;
import app.cart.CartUtilsKt;
import retrofit2.Response;
import com.torteria.als.ids.ViewIds;
import model.DeliveryPoint;

public final class ShipmentPuntiRitiroActivity extends BaseActivity {
    /**
     * Maps layout ids to views. Only non-null lookups are stored here.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Written by PointSelectedCallback when the user picks a point, and null before that.
     */
    private DeliveryPoint deliveryPoint;

    public final DeliveryPoint getDeliveryPoint() {
        return this.deliveryPoint;
    }

    public final void setDeliveryPoint(DeliveryPoint deliveryPoint) {
        this.deliveryPoint = deliveryPoint;
    }

    // The value is not stored.
    public final void setCartId(String str) {
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_shipment_punti_di_consegna_layout);
        // Defaults to false when the caller omits the extra. True selects SHIP_TITLE_2 and is
        // passed unchanged to loadDeliveryPoints.
        boolean customDelivery = getIntent().getBooleanExtra("customDelivery", false);
        setCartId(CartUtilsKt.getDecodedPreference("SHARED_PREF_CART_ID", ""));
        ImageView imageView = (ImageView) findCachedViewById(ViewIds.TOPBAR_BACK);
        // Unlike the checked lookups that follow, this result is used without a null check, so the
        // layout must contain TOPBAR_BACK.
        imageView.setVisibility(View.VISIBLE);
        ImageView backButton = (ImageView) findCachedViewById(ViewIds.TOPBAR_BACK);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    ShipmentPuntiRitiroActivity.onBackClicked(ShipmentPuntiRitiroActivity.this, view);
                }
            });
        }
        ((TextView) findCachedViewById(ViewIds.SHIPMENT_TITLE)).setText(getString(customDelivery ? R.string.SHIP_TITLE_2 : R.string.SHIP_TITLE_1));
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(ViewIds.RECYCLER);
        if (recyclerView != null) {
            // Orientation 1 is vertical, not reversed. The divider below also uses 1 for vertical.
            recyclerView.setLayoutManager(new LinearLayoutManager(getSelf(), 1, false));
        }
        RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(ViewIds.RECYCLER);
        if (recyclerView2 != null) {
            recyclerView2.addItemDecoration(new DividerItemDecoration(getSelf(), 1));
        }
        // The progress indicator is dismissed in onSuccess once the list arrives.
        showProgress();
        MyApplication.companion.getRetrofitClient().loadDeliveryPoints(customDelivery).enqueue(new ApiCallback<ApiPayload>(getSelf()) {
            @Override // com.torteria.als.api.ApiCallback
            public void onSuccess(Response<ApiPayload> response) {
                ShipmentPuntiRitiroActivity.this.dismissProgress();
                RecyclerView recyclerView3 = (RecyclerView) ShipmentPuntiRitiroActivity.this.findCachedViewById(ViewIds.RECYCLER);
                if (recyclerView3 != null) {
                    ApiPayload payload;
                    // A null response body gives the adapter a null list. Each selection callback
                    // is bound to this activity.
                    recyclerView3.setAdapter(new ShipmentAdapter(ShipmentPuntiRitiroActivity.this.getSelf(), (payload = response.body()) != null ? payload.getDeliveryPoints() : null, new PointSelectedCallback(ShipmentPuntiRitiroActivity.this)));
                }
            }
        });
        Button button = (Button) findCachedViewById(ViewIds.CONFIRM_BUTTON);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    ShipmentPuntiRitiroActivity.onConfirmClicked(ShipmentPuntiRitiroActivity.this, view);
                }
            });
        }
    }

    /**
     * 0 is RESULT_CANCELED, and no data intent is attached.
     */
    private static final void onBackClicked(ShipmentPuntiRitiroActivity activity, View view) {
        activity.setResult(0);
        activity.finish();
    }

    private static final void onConfirmClicked(ShipmentPuntiRitiroActivity activity, View view) {
        Intent intent = new Intent();
        // Sends the currently stored point under the key "deliveryPoint". The -1 that follows is
        // RESULT_OK.
        intent.putExtra("deliveryPoint", activity.deliveryPoint);
        activity.setResult(-1, intent);
        activity.finish();
    }

    /**
     * Returns the cached view if present, otherwise looks it up in the layout and caches it. Null
     * results are not cached, so an id missing from the layout is searched again on every call.
     */
    public View findCachedViewById(int i) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        if (findViewById != null) {
            map.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return null;
    }
}
