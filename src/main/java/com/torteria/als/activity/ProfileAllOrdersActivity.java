/*
 * Lists orders from getOrders in a RecyclerView and lets each order be reordered or opened.
 * onCreate builds an OrderAdapter with an empty list and two handlers, then loadOrders fills it. A
 * reorder ends the screen with the returned cart through CartResultCallback. Opening an order
 * launches ProfileOrderDetailActivity, and OrderDetailResultCallback reloads the list through
 * refreshOrders unless that screen was cancelled.
 */
package com.torteria.als.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteria.als.R;
import com.torteria.als.app.MyApplication;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import com.torteria.als.ids.ViewIds;

import app.base.BaseActivity;

import app.adapter.OrderAdapter;

import kotlin.jvm.functions.Function1;

import model.OrderSummary;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.torteria.als.api.ApiCallback;
import com.torteria.als.api.ApiPayload;

import app.cart.CartUtilsKt;

import retrofit2.Call;
import retrofit2.Response;

public final class ProfileAllOrdersActivity extends BaseActivity {

	public Map<Integer, View> viewCache = new LinkedHashMap<>();

	/**
	 * Passed to OrderAdapter as its third argument; invoke casts its argument to OrderSummary, so
	 * any other type throws ClassCastException.
	 */
	final class OrderActionHandler extends Lambda implements Function1 {
		OrderActionHandler() {
			super(1);
		}

		public final void reorder(OrderSummary order) {
			ProfileAllOrdersActivity.this.showProgress();
			// A null order sends a null id alongside the device id from CartUtilsKt.
			Call<ApiPayload> call = MyApplication.companion.getRetrofitClient().reorder(CartUtilsKt.getDeviceId(), (order == null ? null : order.getId()));
			BaseActivity activity = ProfileAllOrdersActivity.this.getSelf();
			// Progress is not dismissed here; on success CartResultCallback finishes the activity.
			call.enqueue(new CartResultCallback(ProfileAllOrdersActivity.this, activity));
		}

		@Override
		public Object invoke(Object object) {
			OrderSummary order = (OrderSummary)object;
			this.reorder(order);
			return Unit.INSTANCE;
		}
	}

	/**
	 * Passed to OrderAdapter as its fourth argument; it opens the detail screen for the given
	 * order.
	 */
	final class OrderDetailOpener extends Lambda implements Function1 {
		OrderDetailOpener() {
			super(1);
		}

		public final void open(OrderSummary order) {
			Intent intent = new Intent(ProfileAllOrdersActivity.this.getSelf(), ProfileOrderDetailActivity.class);
			// Both the id and the whole order are sent; a null order gives null for both extras.
			intent.putExtra("idOrder", (order == null ? null : order.getId()));
			intent.putExtra("order", order);
			// OrderDetailResultCallback receives the detail screen's result and may reload the
			// list.
			ProfileAllOrdersActivity.this.getResultLauncher().launch(intent, new OrderDetailResultCallback(ProfileAllOrdersActivity.this));
		}

		@Override
		public Object invoke(Object object) {
			OrderSummary order = (OrderSummary)object;
			this.open(order);
			return Unit.INSTANCE;
		}
	}

	/**
	 * Static entry that lets OrderDetailResultCallback, a separate class, run the private
	 * loadOrders.
	 */
	public static final void refreshOrders(ProfileAllOrdersActivity activity) {
		activity.loadOrders();
	}

	private static void onBackClicked(ProfileAllOrdersActivity activity, View view) {
		Intrinsics.checkNotNullParameter(activity, "this$0");
		// 0 is RESULT_CANCELED, so the caller gets no TEMPCART extra.
		activity.setResult(0);
		activity.finish();
	}

	/**
	 * Runs once from onCreate and again after each detail result that is not cancelled; each reply
	 * is passed to setOrders.
	 */
	private final void loadOrders() {
		this.showProgress();
		Call<ApiPayload> call = MyApplication.companion.getRetrofitClient().getOrders();
		BaseActivity activity = this.getSelf();
		call.enqueue(new ApiCallback<ApiPayload>(activity) {
			@Override  // com.torteria.als.api.ApiCallback
			public void onSuccess(Response<ApiPayload> response) {
				Intrinsics.checkNotNullParameter(response, "response");
				ProfileAllOrdersActivity.this.dismissProgress();
				RecyclerView ordersView = (RecyclerView)ProfileAllOrdersActivity.this._$_findCachedViewById(ViewIds.ordersList);
				OrderAdapter orderAdapter = null;
				// The update is skipped if the list view is missing or holds an adapter of another
				// type, but progress is still dismissed.
				RecyclerView.Adapter adapter = (ordersView == null ? null : ordersView.getAdapter());
				if(adapter instanceof OrderAdapter) {
					orderAdapter = (OrderAdapter)adapter;
				}
				if(orderAdapter != null) {
					ApiPayload payload = response.body();
					// A missing body passes null to setOrders.
					orderAdapter.setOrders((payload == null ? null : payload.getOrders()));
				}
			}
		});
	}

	/**
	 * Same view cache as the other screens; null lookups are not stored.
	 */
	public View _$_findCachedViewById(int id) {
		Map map = this.viewCache;
		View view = (View)map.get(id);
		if(view == null) {
			view = this.findViewById(id);
			if(view != null) {
				map.put(id, view);
			}
		}
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_profile_all_orders_layout);

		ImageView view = (ImageView)this._$_findCachedViewById(ViewIds.toolbarBack);
		if(view != null) {
			// 0 is View.VISIBLE.
			view.setVisibility(0);
		}

		view = (ImageView)this._$_findCachedViewById(ViewIds.toolbarBack);
		if(view != null) {
			view.setOnClickListener((View v) -> { ProfileAllOrdersActivity.onBackClicked(ProfileAllOrdersActivity.this, v); });
		}
		RecyclerView list = (RecyclerView)this._$_findCachedViewById(ViewIds.ordersList);
		if(list != null) {
			// 1 is vertical orientation, and false keeps items in normal order.
			list.setLayoutManager(new LinearLayoutManager(this.getSelf(), 1, false));
		}

		RecyclerView ordersView = (RecyclerView)this._$_findCachedViewById(ViewIds.ordersList);
		if(ordersView != null) {
			// Starts empty; loadOrders below fills it when the response arrives.
			ordersView.setAdapter(new OrderAdapter(this.getSelf(), new ArrayList(), new OrderActionHandler(), new OrderDetailOpener()));
		}
		this.loadOrders();
	}
}
