/*
 * Shows one order's details and lets the user delete it or order it again. onCreate reads the
 * idOrder extra, then binds an OrderSummary passed in the intent, or fetches the order by id and
 * binds the reply through showOrder. bindOrder fills the text views and builds the rows for
 * CheckoutStep3Adapter. Delete opens a confirmation dialog whose answer reaches onResult, which
 * calls the delete endpoint and finishes with result -1. Reorder sends the device id and order id
 * and hands the reply to ItemsCallback, while views are looked up through findCachedView, which
 * memoizes them in viewCache.
 */
package com.torteria.als.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CheckoutStep3Adapter;
import app.base.BaseActivity;
import app.cart.CartUtilsKt;
import app.ui.AlertDialogFragment;

import com.torteria.als.R;
import com.torteria.als.app.MyApplication;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.torteria.als.ids.ViewIds;

import model.CartProduct;
import model.DeliveryPoint;
import model.Order;
import model.OrderSummary;

import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;

import retrofit2.Response;

import kotlin.text.StringsKt;

public final class ProfileOrderDetailActivity extends BaseActivity implements AlertDialogFragment.ResultListener {
    /**
     * Memo of views found by id, filled only by findCachedView; lookups that return null are never
     * stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * Stays -1 when the idOrder extra is absent; the same id is used for the fetch, reorder and
     * delete requests.
     */
    private int orderId = -1;

    public ProfileOrderDetailActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_order_detail_layout);

        Intent baseIntent = getIntent();
        orderId = baseIntent != null ? baseIntent.getIntExtra("idOrder", -1) : -1;

        ImageView backIcon = (ImageView) findCachedView(ViewIds.topbarBack);
        if (backIcon != null) {
            backIcon.setVisibility(View.VISIBLE);
        }
        ImageView backButton = (ImageView) findCachedView(ViewIds.topbarBack);
        if (backButton != null) {
            backButton.setOnClickListener(view -> onBackClicked(this, view));
        }
        ImageView deleteButton = (ImageView) findCachedView(ViewIds.deleteOrderButton);
        if (deleteButton != null) {
            deleteButton.setOnClickListener(view -> onDeleteClicked(this, view));
        }
        ImageView orderIcon = (ImageView) findCachedView(ViewIds.orderIcon);
        if (orderIcon != null) {
            // 4 is View.INVISIBLE, so the order icon keeps its space in the layout but is hidden.
            orderIcon.setVisibility(4);
        }

        Intent baseIntent2 = getIntent();
        // The order may arrive whole in the intent; anything that is not an OrderSummary, null
        // included, leads to fetching it by orderId instead.
        Object orderExtra = baseIntent2.getSerializableExtra("order");
        OrderSummary orderSummary = null;
        if (orderExtra instanceof OrderSummary) {
            orderSummary = (OrderSummary) orderExtra;
        }
        OrderSummary oldOrder = orderSummary;
        if (oldOrder != null) {
            bindOrder(oldOrder);
        } else {
            showProgress();
            // The progress shown just above is dismissed in the callback before binding; a null
            // body passes a null order, which bindOrder accepts.
            MyApplication.companion.getRetrofitClient().getOrder(orderId).enqueue(new ApiCallback<ApiPayload>(getSelf()) {
                @Override
                public void onResponse(Response<ApiPayload> response) {
                    ProfileOrderDetailActivity.this.dismissProgress();
                    ApiPayload payload = response.body();
                    ProfileOrderDetailActivity.showOrder(ProfileOrderDetailActivity.this, payload != null ? payload.getOrder() : null);
                }
            });
        }

        ((Button) findCachedView(ViewIds.reorderButton)).setOnClickListener(view -> onAddToCartClicked(this, view));
    }

    private static final void onBackClicked(ProfileOrderDetailActivity activity, View view) {
        // 0 is Activity.RESULT_CANCELED, so the caller is told nothing changed.
        activity.setResult(0);
        activity.finish();
    }

    private static final void onDeleteClicked(ProfileOrderDetailActivity activity, View view) {
        // The extra "DELETE" comes back as the tag in onResult, which is how this confirmation is
        // told apart from other dialogs.
        AlertDialogFragment dialog = new AlertDialogFragment.DialogBuilder().setTitle(activity.getString(R.string.POPUP_WARNING)).setMessage(activity.getString(R.string.MY_ORDER_ALERT)).setExtra("DELETE").setPositiveButton(activity.getString(R.string.POPUP_BUTTON_2)).setNegativeButton(activity.getString(R.string.POPUP_BUTTON_3)).setCancelable(true).build();
        // No dialog is queued on a finishing activity, and a failure to queue one is only logged.
        if (!activity.isFinishing()) {
            try {
                activity.enqueueDialog(dialog);
            } catch (Exception e) {
                MyApplication.companion.log(e.toString());
            }
        }
    }

    private static final void onAddToCartClicked(ProfileOrderDetailActivity activity, View view) {
        activity.showProgress();
        // ItemsCallback dismisses the progress shown above and rebuilds the shared cart state from
        // the reply.
        MyApplication.companion.getRetrofitClient().reorder(CartUtilsKt.getDeviceId(), activity.orderId).enqueue(new ItemsCallback(activity, activity.getSelf()));
    }

    /**
     * Static entry used by the fetch callback in onCreate to bind the fetched order.
     */
    public static final void showOrder(ProfileOrderDetailActivity activity, OrderSummary order) {
        activity.bindOrder(order);
    }

    /**
     * Every field read is null-guarded, so a null order still binds; the rows are built in a fixed
     * order of delivery row or delete button, then notes, then products.
     */
    private final void bindOrder(OrderSummary order) {
        int statusWaiting;
        String deliveryCost;
        String dataLine;
        String statusLine;
        Collection<CartProduct> productCollection;
        OrderSummary orderSummary = order;
        boolean noNotes = true;
        List products = null;
        // An order counts as waiting when its status id is "0", or else when its status text
        // equals "in attesa" ignoring case; e.g. status id "2" with status "In Attesa" is still
        // waiting.
        if ("0".equals(orderSummary != null ? orderSummary.getStatusId() : null)) {
            statusWaiting = 1;
        } else if (orderSummary == null || orderSummary.getStatus() == null || !StringsKt.equals(orderSummary.getStatus(), "in attesa", true)) {
            statusWaiting = 0;
        } else {
            statusWaiting = 1;
        }
        boolean isWaiting = statusWaiting != 0;
        if (orderSummary != null) {
            deliveryCost = orderSummary.getDeliveryCost();
        } else {
            deliveryCost = null;
        }
        String deliveryCost2 = deliveryCost;
        // A missing or "0" delivery cost clears the text; otherwise it shows the label, ": " and
        // the cost formatted by formatPrice.
        String deliveryText = (deliveryCost2 == null || "0".equals(orderSummary.getDeliveryCost())) ? "" : getString(R.string.ORDER_DELIVERY_COST) + ": " + CartUtilsKt.formatPrice(orderSummary.getDeliveryCost(), true);
        ((TextView) findCachedView(ViewIds.deliveryCostText)).setText(deliveryText);
        ((TextView) findCachedView(ViewIds.totalText)).setText(CartUtilsKt.formatPrice(orderSummary != null ? orderSummary.getTotal() : null, true));
        ((TextView) findCachedView(ViewIds.orderIdText)).setText(getString(R.string.ORDER_ID) + ' ' + (orderSummary != null ? orderSummary.getId() : null));
        CharSequence date = orderSummary != null ? orderSummary.getDate() : null;
        // Date and status lines are each empty when their value is null or empty; the status line
        // starts with a newline, so with both present they show on two lines, and with only a date
        // just that line shows.
        if (date == null || date.length() == 0) {
            dataLine = "";
        } else {
            dataLine = getString(R.string.ORDER_DATA) + " : " + (orderSummary != null ? orderSummary.getDate() : null);
        }
        CharSequence status = orderSummary != null ? orderSummary.getStatus() : null;
        if (status == null || status.length() == 0) {
            statusLine = "";
        } else {
            statusLine = "\n" + getString(R.string.ORDER_STATUS) + " : " + (orderSummary != null ? orderSummary.getStatus() : null);
        }
        ((TextView) findCachedView(ViewIds.orderInfoText)).setText(dataLine + statusLine);
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.orderItemsList);
        if (recyclerView != null) {
            // 1 is vertical orientation, not reversed.
            recyclerView.setLayoutManager(new LinearLayoutManager(getSelf(), 1, false));
        }
        ArrayList<Order> items = new ArrayList<>();
        DeliveryPoint deliveryPoint = orderSummary != null ? orderSummary.getDeliveryPoint() : null;
        if (deliveryPoint != null) {
            // Sets the delivery time on the delivery point returned by the order before that point
            // is used for the delivery row.
            deliveryPoint.setDeliveryTime(orderSummary != null ? orderSummary.getDeliveryTime() : null);
        }

        // Waiting orders show the delete button instead of the delivery row
        if (isWaiting) {
            // Only reached for waiting orders, so the button always ends up visible here; for
            // other orders its visibility is left as the layout sets it.
            boolean showDelete = isWaiting;
            ImageView imageView = (ImageView) findCachedView(ViewIds.deleteOrderButton);
            if (imageView != null) {
                imageView.setVisibility(showDelete ? View.VISIBLE : View.GONE);
            }

        } else {
            // Row kind 1 carries the delivery point and address and is added only for orders that
            // are not waiting.
            items.add(new Order(1, orderSummary != null ? orderSummary.getDeliveryPoint() : null, orderSummary != null ? orderSummary.getAddress() : null, null, null));
        }
        CharSequence notes = orderSummary != null ? orderSummary.getNotes() : null;
        if (notes != null && notes.length() != 0) {
            noNotes = false;
        }
        // Row kind 2 holds the notes and is added only when the notes are non-empty.
        if (!noNotes) {
            items.add(new Order(2, null, null, null, orderSummary != null ? orderSummary.getNotes() : null));
        }
        if (!(orderSummary == null || (productCollection = orderSummary.getProducts()) == null)) {
            products = CollectionsKt.toMutableList(productCollection);
        }
        // Row kind 3 with the products is always added last, with a null list when the order has
        // none; e.g. a waiting order with notes yields rows 2 then 3.
        items.add(new Order(3, null, null, products, null));
        CheckoutStep3Adapter orderItemsAdapter = new CheckoutStep3Adapter(getSelf(), items);
        RecyclerView recyclerView2 = (RecyclerView) findCachedView(ViewIds.orderItemsList);
        if (recyclerView2 != null) {
            recyclerView2.setAdapter(orderItemsAdapter);
        }
    }

    @Override
    public void onResult(String tag, int result) {
        // Only result -1 for the dialog tagged "DELETE" sends the request; any other tag or result
        // is ignored.
        if (result == -1 && "DELETE".equals(tag)) {
            showProgress();
            MyApplication.companion.getRetrofitClient().deleteOrder(orderId).enqueue(new ApiCallback<ApiPayload>(getSelf()) {
                @Override
                public void onResponse(Response<ApiPayload> response) {
                    ProfileOrderDetailActivity.this.dismissProgress();
                    Intent intent = new Intent();
                    // -1 is Activity.RESULT_OK; it is set whenever onResponse runs, without
                    // checking the body.
                    ProfileOrderDetailActivity.this.setResult(-1, intent);
                    ProfileOrderDetailActivity.this.finish();
                }
            });
        }
    }

    // Caches view lookups by id
    public View findCachedView(int id) {
        // A cached view is returned at once; a miss calls findViewById and stores only non-null
        // results, so an absent id is searched again on every call.
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        if (view != null) {
            return view;
        }
        View findViewById = this.findViewById(id);
        if (findViewById != null) {
            map.put(id, findViewById);
        }
        View view2 = findViewById;
        return view2;
    }
}
