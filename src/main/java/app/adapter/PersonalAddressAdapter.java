/*
 * Shows saved delivery addresses as three text lines each, with either a radio-style check icon or
 * an edit icon depending on editMode. A tap moves a single-selection marker kept in
 * selectedPosition and selectionActive, asks RecyclerView to redraw the old and new rows, and
 * passes the tapped address to the optional callback. onBindViewHolder reads that marker to pick
 * the check drawable, so selection lives in the adapter and not in the holders.
 */
package app.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torteria.als.R;

import kotlin.Unit;

import java.util.List;

import kotlin.jvm.functions.Function1;

import model.Address;
import model.City;
import kotlin.jvm.internal.Intrinsics;

public final class PersonalAddressAdapter extends RecyclerView.Adapter<PersonalAddressAdapter.AddressViewHolder> {
    /**
     * Null counts as an empty list. Rows are read by adapter position, so this list's order is the
     * display order.
     */
    private List<Address> addresses;
    private final boolean editMode;
    private final Context context;
    private final Function1<Address, Unit> onItemClick;
    /**
     * A row shows as selected only while this is true and selectedPosition equals that row's
     * position, so nothing is selected until the first tap.
     */
    private boolean selectionActive;
    private int selectedPosition;

    public PersonalAddressAdapter(Context context, boolean editMode, List<Address> addresses, Function1<? super Address, Unit> onItemClick) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.editMode = editMode;
        this.addresses = addresses;
        this.onItemClick = (Function1<Address, Unit>) onItemClick;
        // -1 matches no row, so every row starts with the empty circle.
        this.selectedPosition = -1;
    }

    @Override
    public int getItemCount() {
        List<Address> list = this.addresses;
        return list == null ? 0 : list.size();
    }

    private static final void handleClick(PersonalAddressAdapter adapter, int position, Address address, View view) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        // The previously selected row is redrawn so that it falls back to the empty circle.
        // notifyItemChanged only schedules the rebind, and by the time it runs selectedPosition
        // already holds the new value.
        adapter.selectionActive = false;
        adapter.notifyItemChanged(adapter.selectedPosition);
        adapter.selectionActive = true;
        adapter.selectedPosition = position;
        adapter.notifyItemChanged(position);
        // The callback may be null, in which case a tap only moves the highlight.
        Function1<Address, Unit> callback = adapter.onItemClick;
        if (callback != null) {
            callback.invoke(address);
        }
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<Address> list = this.addresses;
        Address address = list == null ? null : list.get(position);
        // Exactly one of the two icons shows.
        holder.getCheckIcon().setVisibility(this.editMode ? View.GONE : View.VISIBLE);
        holder.getEditIcon().setVisibility(this.editMode ? View.VISIBLE : View.GONE);
        // Worked case: after a tap on row 2, selectedPosition is 2 and selectionActive is true.
        // Only row 2 gets ic_radio_button_on, and rows 0, 1 and 3 get drawable_circle.
        if (this.selectedPosition == position && this.selectionActive) {
            holder.getCheckIcon().setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_radio_button_on));
        } else {
            holder.getCheckIcon().setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.drawable_circle));
        }
        // The tint is reapplied on every bind, so whichever drawable was just set draws in
        // colorPrimary.
        holder.getCheckIcon().setColorFilter(ContextCompat.getColor(this.context, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        String zipCode = "";
        String doorBellName = address == null ? null : address.getDoorBellName();
        if (doorBellName == null) {
            doorBellName = "";
        }
        String street = address == null ? null : address.getDeliveryAddress();
        if (street == null) {
            street = "";
        }
        // The house number and the province add their own separators only when present, so missing
        // parts leave no stray comma or parentheses.
        String houseNumber = address != null ? address.getHouseNumber() : null;
        if (houseNumber == null) {
            houseNumber = "";
        } else {
            houseNumber = ", " + address.getHouseNumber();
        }
        City city = address == null ? null : address.getCity();
        String cityName = city == null ? null : city.getName();
        if (cityName == null) {
            cityName = "";
        }
        String province = address != null ? address.getProvince() : null;
        if (province == null) {
            province = "";
        } else {
            province = " (" + address.getProvince() + ") ";
        }
        String addressZip = address != null ? address.getZipCode() : null;
        if (addressZip != null) {
            zipCode = addressZip;
        }
        holder.getText1View().setText(doorBellName);
        // Example: street Via Roma, number 12, zip 20100, city Milano and province MI give "Via
        // Roma, 12" and "20100 Milano (MI) " with a trailing space. If every field is null, the
        // result is an empty second line and a single space on the third.
        holder.getText2View().setText(street + houseNumber);
        holder.getText3View().setText(zipCode + " " + cityName + province);
        // The listener captures this bind's position and address. It is replaced on every bind, so
        // a recycled holder does not keep an earlier row's values.
        holder.itemView.setOnClickListener(view -> handleClick(this, position, address, view));
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_personal_address_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf…      false\n            )");
        return new AddressViewHolder(view);
    }

    /**
     * selectedPosition is left unchanged, so after a swap the same index stays marked even if it
     * now holds a different address.
     */
    public final void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public static final class AddressViewHolder extends RecyclerView.ViewHolder {
        private final TextView addressText1;
        private final TextView addressText2;
        private final TextView addressText3;
        private final ImageView checkIcon;
        private final ImageView editIcon;

        public AddressViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.personal_address_text_1);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.….personal_address_text_1)");
            this.addressText1 = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.personal_address_text_2);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.….personal_address_text_2)");
            this.addressText2 = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.personal_address_text_3);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.….personal_address_text_3)");
            this.addressText3 = (TextView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.personal_address_check);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.personal_address_check)");
            this.checkIcon = (ImageView) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.personal_address_edit);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.personal_address_edit)");
            this.editIcon = (ImageView) findViewById5;
        }

        public final TextView getText1View() {
            return this.addressText1;
        }

        public final TextView getText2View() {
            return this.addressText2;
        }

        public final TextView getText3View() {
            return this.addressText3;
        }

        public final ImageView getCheckIcon() {
            return this.checkIcon;
        }

        public final ImageView getEditIcon() {
            return this.editIcon;
        }
    }
}
