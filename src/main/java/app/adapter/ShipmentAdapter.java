/*
 * Lists delivery points as selectable rows inflated from recycler_delivery_item. Each bind resets
 * the row's views to visible and draws the radio icon from the adapter's selection marker. It then
 * hands the name, open, close, remain and when texts, the layout view and the icon to
 * CartUtilsKt.bindShipmentStatus. A tap moves the single selection and calls the callback only
 * when the point is neither marked unavailable nor locked by a status of "0"; other taps change
 * nothing.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torteria.als.R;

import kotlin.Unit;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import model.DeliveryPoint;

import app.cart.CartUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class ShipmentAdapter extends RecyclerView.Adapter<ShipmentAdapter.ShipmentViewHolder> {
    /**
     * Null counts as an empty list, and rows are read by adapter position.
     */
    private ArrayList<DeliveryPoint> shipments;
    private final Context context;
    private final Function1<DeliveryPoint, Unit> onItemClick;
    /**
     * A row shows as selected only while this is true and selectedPosition equals its position.
     * Both start unset, so no row is selected before the first accepted tap.
     */
    private boolean selectionActive;
    private int selectedPosition;

    public ShipmentAdapter(Context context, ArrayList<DeliveryPoint> shipments, Function1<? super DeliveryPoint, Unit> onItemClick) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.shipments = shipments;
        this.onItemClick = (Function1<DeliveryPoint, Unit>) onItemClick;
        this.selectedPosition = -1;
    }

    @Override
    public int getItemCount() {
        ArrayList<DeliveryPoint> list = this.shipments;
        return list == null ? 0 : list.size();
    }

    private static final void handleClick(DeliveryPoint shipment, boolean isLocked, ShipmentAdapter adapter, int position, View view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        // Only selectable when not explicitly unavailable and not locked
        if ((shipment == null ? true : Intrinsics.areEqual(shipment.getAvailable(), false) ^ true) && !isLocked) {
            // Rejected taps never reach this point, so the selection and the callback stay
            // untouched for blocked points. The old row is notified so that its rebind, which runs
            // after selectedPosition has moved, draws the empty circle; the callback itself may be
            // null.
            adapter.selectionActive = false;
            adapter.notifyItemChanged(adapter.selectedPosition);
            adapter.selectionActive = true;
            adapter.selectedPosition = position;
            adapter.notifyItemChanged(position);
            Function1<DeliveryPoint, Unit> callback = adapter.onItemClick;
            if (callback != null) {
                callback.invoke(shipment);
            }
        }
    }

    @Override
    public void onBindViewHolder(ShipmentViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ArrayList<DeliveryPoint> list = this.shipments;
        DeliveryPoint shipment = list == null ? null : list.get(position);
        // The lock is decided once per bind from the status string. Exactly "0" locks the row,
        // while a null point or a null status does not, and the click listener below captures the
        // result.
        boolean isLocked = Intrinsics.areEqual(shipment == null ? null : shipment.getStatus(), "0");
        // These four views are made visible on every bind, so a recycled holder does not carry
        // over visibility from an earlier row before bindShipmentStatus runs.
        holder.getCheckIcon().setVisibility(View.VISIBLE);
        holder.getRemainText().setVisibility(View.VISIBLE);
        holder.getCloseText().setVisibility(View.VISIBLE);
        holder.getBodyText().setVisibility(View.VISIBLE);
        // The radio drawable is chosen before bindShipmentStatus, which also receives the check
        // icon and the context.
        if (this.selectedPosition == position && this.selectionActive) {
            holder.getCheckIcon().setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_radio_button_on));
        } else {
            holder.getCheckIcon().setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.drawable_circle));
        }
        // bodyText is not passed on, so the only thing it receives is the visibility set above.
        CartUtilsKt.bindShipmentStatus(shipment, holder.getNameText(), holder.getOpenText(), holder.getCloseText(), holder.getRemainText(), holder.getLayoutView(), holder.getCheckIcon(), holder.getWhenText(), this.context);
        // The listener captures this bind's point, lock flag and position, and it is replaced on
        // each bind.
        holder.itemView.setOnClickListener(view -> handleClick(shipment, isLocked, this, position, view));
    }

    @Override
    public ShipmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_delivery_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf…      false\n            )");
        return new ShipmentViewHolder(view);
    }

    public static final class ShipmentViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView openText;
        private final TextView whenText;
        private final ImageView checkIcon;
        private final TextView closeText;
        private final TextView remainText;
        private final TextView bodyText;
        /**
         * Kept as a plain View and handed to bindShipmentStatus without a cast.
         */
        private final View layoutView;

        public ShipmentViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.shipment_name);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.shipment_name)");
            this.nameText = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.shipment_open);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.shipment_open)");
            this.openText = (TextView) findViewById2;
            View findViewByIdWhen = itemView.findViewById(R.id.shipment_when);
            Intrinsics.checkNotNullExpressionValue(findViewByIdWhen, "itemView.findViewById(R.id.shipment_when)");
            this.whenText = (TextView) findViewByIdWhen;
            View findViewById3 = itemView.findViewById(R.id.shipment_text);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.shipment_text)");
            this.bodyText = (TextView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.shipment_close);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.shipment_close)");
            this.closeText = (TextView) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.shipment_remain);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.shipment_remain)");
            this.remainText = (TextView) findViewById5;
            View findViewById6 = itemView.findViewById(R.id.shipment_check);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.findViewById(R.id.shipment_check)");
            this.checkIcon = (ImageView) findViewById6;
            View findViewById7 = itemView.findViewById(R.id.shipment_layout);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "itemView.findViewById(R.id.shipment_layout)");
            this.layoutView = findViewById7;
        }

        public final TextView getNameText() {
            return this.nameText;
        }

        public final TextView getOpenText() {
            return this.openText;
        }

        public final TextView getWhenText() {
            return this.whenText;
        }

        public final TextView getBodyText() {
            return this.bodyText;
        }

        public final TextView getCloseText() {
            return this.closeText;
        }

        public final TextView getRemainText() {
            return this.remainText;
        }

        public final ImageView getCheckIcon() {
            return this.checkIcon;
        }

        public final View getLayoutView() {
            return this.layoutView;
        }
    }
}
