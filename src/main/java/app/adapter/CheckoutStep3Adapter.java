/*
 * Builds the checkout summary as a list of collapsible sections. Each Order's id picks both the
 * row layout and how the row is bound: 1 is the delivery section, 2 is the customer note and 3 is
 * the cart. Any other id gets an empty layout and no binding. Tapping a section flips one
 * adapter-wide open flag for its kind and rebinds that row, which shows or hides the row's body
 * and swaps its arrow between the up and down icons. The note section copies every text change
 * into the note field, which getNote reads back. The cart section nests a CartItemAdapter over the
 * order's products.
 */
package app.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torteria.als.R;

import java.util.List;

import model.Address;
import model.City;
import model.CartProduct;
import model.Order;

import kotlin.text.StringsKt;

public final class CheckoutStep3Adapter extends RecyclerView.Adapter<CheckoutStep3Adapter.CheckoutStep3ViewHolder> {

    private final Context context;
    private List<Order> items;
    /**
     * The open flags start true, so every section is expanded on first display. Each flag is
     * shared by all rows of its kind rather than kept per row.
     */
    private boolean deliveryOpen = true;
    private boolean noteOpen = true;
    private boolean cartOpen = true;
    /**
     * Latest note text, whether typed by the user or set from the order. It starts empty and is
     * written only through setNote.
     */
    private String note = "";

    public CheckoutStep3Adapter(Context context, List<Order> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Each toggle flips its flag and asks RecyclerView to rebind only the tapped row. The bind
     * code then reapplies visibility and the arrow icon from the new flag value.
     */
    private static final void toggleDelivery(CheckoutStep3Adapter adapter, int position, View view) {
        adapter.deliveryOpen = !adapter.deliveryOpen;
        adapter.notifyItemChanged(position);
    }

    private static final void toggleNote(CheckoutStep3Adapter adapter, int position, View view) {
        adapter.noteOpen = !adapter.noteOpen;
        adapter.notifyItemChanged(position);
    }

    private static final void toggleCart(CheckoutStep3Adapter adapter, int position, View view) {
        adapter.cartOpen = !adapter.cartOpen;
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(CheckoutStep3ViewHolder holder, int position) {
        List<Order> list = this.items;
        Order orderData = list != null ? list.get(position) : null;
        // A missing list or order gives id 0, which matches no section and leaves the row unbound.
        // getItemViewType returns the same id, so the holder here comes from the layout that
        // matches this id.
        int id = orderData != null ? orderData.getId() : 0;
        // The nested checks handle the cart (3) first, then the note (2), and fall through to the
        // delivery section for id 1.
        if (id != 1) {
            if (id != 2) {
                if (id != 3) {
                    return;
                }

                // Cart section: the whole row is the tap target that collapses or expands it.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckoutStep3Adapter.toggleCart(CheckoutStep3Adapter.this, position, v);
                    }
                });

                // Up arrow while expanded and down arrow while collapsed. The note and delivery
                // sections use the same pattern.
                if (this.cartOpen) {
                    ImageView arrow = holder.getCartArrow();
                    if (arrow != null) {
                        arrow.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.icon_up));
                    }
                } else {
                    ImageView arrow2 = holder.getCartArrow();
                    if (arrow2 != null) {
                        arrow2.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.icon_down));
                    }
                }

                View cartRecyclerView = holder.getCartRecycler();
                if (cartRecyclerView != null) {
                    // Collapsing the cart section hides only the inner product list.
                    cartRecyclerView.setVisibility(this.cartOpen ? View.VISIBLE : View.GONE);
                }
                RecyclerView cart = holder.getCartRecycler();
                if (cart != null) {
                    Context context = this.context;
                    // A new layout manager is attached on each bind, replacing any earlier one.
                    cart.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
                }

                // The divider is added on the first bind only, so rebinding after a toggle or
                // recycling a holder does not stack further decorations on the inner RecyclerView.
                RecyclerView cart_recyclerView = holder.getCartRecycler();
                if (cart_recyclerView != null && cart_recyclerView.getItemDecorationCount() == 0) {
                    Context context_recyclerview = this.context;
                    cart_recyclerView.addItemDecoration(new DividerItemDecoration(context_recyclerview, RecyclerView.VERTICAL));

                }

                List<CartProduct> cartItems;
                if (orderData != null) {
                    cartItems = orderData.getProductsInCart();
                } else {
                    cartItems = null;
                }
                // A new adapter is built on every bind from the order's current products, so the
                // inner list reflects the order as last bound. A null product list shows no items.
                CartItemAdapter itemAdapter = new CartItemAdapter(context, cartItems);
                RecyclerView itemsRecycler = holder.getCartRecycler();
                if (itemsRecycler == null) {
                    return;
                }
                itemsRecycler.setAdapter(itemAdapter);
                return;
            }

            // Note section: tapping anywhere on the row opens or closes the editor and its
            // counter.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckoutStep3Adapter.toggleNote(CheckoutStep3Adapter.this, position, v);
                }
            });

            if (this.noteOpen) {
                ImageView arrow3 = holder.getNoteArrow();
                if (arrow3 != null) {
                    arrow3.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.icon_up));
                }
            } else {
                ImageView arrow4 = holder.getNoteArrow();
                if (arrow4 != null) {
                    arrow4.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.icon_down));
                }
            }

            View noteEditView = holder.getNoteEdit();
            if (noteEditView != null) {
                // The editor and the counter follow noteOpen here. Further down, the counter's
                // visibility is overridden when the order already carries a note.
                noteEditView.setVisibility(this.noteOpen ? View.VISIBLE : View.GONE);
            }

            View noteCounter = holder.getNoteCounter();
            if (noteCounter != null) {
                noteCounter.setVisibility(this.noteOpen ? View.VISIBLE : View.GONE);
            }
            EditText editText = holder.getNoteEdit();
            Editable editable = editText != null ? editText.getText() : null;
            EditText editText2 = holder.getNoteEdit();
            if (editText2 != null) {
                Editable noteEditable = editable;
                editText2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
                        // Every change to the editor, typed or set by code, is copied into the
                        // adapter's note, so getNote returns the current text.
                        CheckoutStep3Adapter.setNote(CheckoutStep3Adapter.this, holder.getNoteEdit().getText().toString());
                        // The counter is only refreshed while the note stays within 150 characters
                        if (noteEditable != null && noteEditable.length() <= 150) {
                            TextView noteCounter2 = holder.getNoteCounter();
                            if (noteCounter2 != null) {
                                // Counter text, e.g. 42 characters shows "42 /150".
                                noteCounter2.setText(noteEditable.length() + " /150");
                            }
                        }

                    }
                });
            }

            CharSequence note = orderData != null ? orderData.getNote() : null;

            // An order that already has a note shows it read-only: the alternate label, the note
            // text, a disabled editor and no counter.
            if (!(note == null || note.length() == 0)) {
                TextView noteText2 = holder.getNoteText();
                if (noteText2 != null) {
                    noteText2.setText(this.context.getString(R.string.CHECKOUT_STEP3_TEXT_2_1_BIS));
                }
                EditText noteEdit = holder.getNoteEdit();
                if (noteEdit != null) {
                    // The stored note replaces whatever the editor held. The watcher is already
                    // attached, so this setText also updates the adapter's note through
                    // onTextChanged.
                    noteEdit.setText(String.valueOf(orderData != null ? orderData.getNote() : null));
                }
                EditText editText3 = holder.getNoteEdit();
                if (editText3 != null) {
                    editText3.setEnabled(false);
                }
                View noteCounter2 = holder.getNoteCounter();
                if (noteCounter2 == null) {
                    return;
                }
                noteCounter2.setVisibility(View.GONE);
                return;
            }
            // With no stored note the editor is enabled again and the counter follows noteOpen,
            // undoing the read-only state a recycled row may still carry.
            TextView noteText3 = holder.getNoteText();
            if (noteText3 != null) {
                noteText3.setText(this.context.getString(R.string.CHECKOUT_STEP3_TEXT_2_1));
            }
            EditText editText4 = holder.getNoteEdit();
            if (editText4 != null) {
                editText4.setEnabled(true);
            }
            View noteCounter3 = holder.getNoteCounter();
            if (noteCounter3 == null) {
                return;
            }
            noteCounter3.setVisibility(this.noteOpen ? View.VISIBLE : View.GONE);
            return;
        }

        // Delivery section (id 1): tapping the row collapses or expands the delivery details.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckoutStep3Adapter.toggleDelivery(CheckoutStep3Adapter.this, position, v);
            }
        });

        if (this.deliveryOpen) {
            ImageView arrow = holder.getDeliveryArrow();
            if (arrow != null) {
                arrow.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.icon_up));
            }
        } else {
            ImageView arrow2 = holder.getDeliveryArrow();
            if (arrow2 != null) {
                arrow2.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.icon_down));
            }
        }

        View shipmentItem = holder.getDeliveryItem();
        if (shipmentItem != null) {
            shipmentItem.setVisibility(this.deliveryOpen ? View.VISIBLE : View.GONE);
        }

        // deliveryItem follows the open flag alone, while personalItem is also hidden when the
        // order has no delivery address.
        View shipmentItemPersonal = holder.getPersonalItem();
        if (shipmentItemPersonal != null) {
            shipmentItemPersonal.setVisibility((this.deliveryOpen && orderData != null && orderData.getDeliveryAddress() != null) ? View.VISIBLE : View.GONE);
        }

        // The billing address's province is appended in parentheses when it is not blank.
        // Otherwise nothing is appended.
        String province = orderData != null && orderData.getDeliveryPoint() != null ? orderData.getDeliveryPoint().getProvince() : null;
        String provinceSuffix;
        if (!(province == null || StringsKt.isBlank(province))) {
            provinceSuffix = " (" + (orderData != null && orderData.getDeliveryPoint() != null ? orderData.getDeliveryPoint().getProvince() : null) + ')';
        } else {
            provinceSuffix = "";
        }

        TextView shipmentText = holder.getShipmentName();
        if (shipmentText != null) {
            // The pickup point is shown as its name, a line break, then its address plus the
            // province suffix, e.g. "Centro", "Via Roma 1" and "MI" give "Centro\nVia Roma 1
            // (MI)".
            shipmentText.setText((orderData != null && orderData.getDeliveryPoint() != null ? orderData.getDeliveryPoint().getName() : null) + '\n' + (orderData != null && orderData.getDeliveryPoint() != null ? orderData.getDeliveryPoint().getAddress() : null) + provinceSuffix);
        }

        CharSequence openingHours = orderData != null && orderData.getDeliveryPoint() != null ? orderData.getDeliveryPoint().getOpeningHours() : null;
        // The opening hours view and its companion view are hidden together when there are no
        // opening hours and shown together otherwise. The hours text itself is set just below.
        if (openingHours == null || openingHours.length() == 0) {

            View shipmentOpenView = holder.getShipmentOpen();
            if (shipmentOpenView != null) {
                shipmentOpenView.setVisibility(View.GONE);
            }
            View shipmentWhenView = holder.getShipmentWhen();
            if (shipmentWhenView != null) {
                shipmentWhenView.setVisibility(View.GONE);
            }
        } else {
            View shipmentOpenView = holder.getShipmentOpen();
            if (shipmentOpenView != null) {
                shipmentOpenView.setVisibility(View.VISIBLE);
            }
            View shipmentWhenView = holder.getShipmentWhen();
            if (shipmentWhenView != null) {
                shipmentWhenView.setVisibility(View.VISIBLE);
            }
        }

        TextView shipmentOpenView = holder.getShipmentOpen();
        if (shipmentOpenView != null) {
            String hoursText = "";
            // Missing opening hours fall back to an empty string, so a recycled row never keeps
            // earlier hours.
            String hours = orderData != null && orderData.getDeliveryPoint() != null ? orderData.getDeliveryPoint().getOpeningHours() : null;
            if (hours != null) {
                hoursText = hours;
            }
            shipmentOpenView.setText(hoursText);
        }

        if ((orderData != null ? orderData.getDeliveryAddress() : null) != null) {
            TextView deliveryText = holder.getDeliveryText();
            if (deliveryText != null) {
                deliveryText.setText(this.context.getString(R.string.CHECKOUT_STEP3_TEXT_1_2));
            }

            String firstLineText = "";
            Address deliveryAddressPoint = orderData.getDeliveryAddress();
            // The first address line shows the doorbell name, or stays empty when it is missing.
            String firstLine = deliveryAddressPoint != null ? deliveryAddressPoint.getDoorBellName() : null;
            if (firstLine != null) {
                firstLineText = firstLine;
            }


            String secondLineText = "";
            Address secondLineAddressPoint2 = orderData.getDeliveryAddress();
            String secondLine = secondLineAddressPoint2 != null ? secondLineAddressPoint2.getDeliveryAddress() : null;
            if (secondLine != null) {
                secondLineText = secondLine;
            }

            String thirdLineText = "";
            Address thirdLineAddressPoint = orderData.getDeliveryAddress();
            String thirdLineHouseNumber = thirdLineAddressPoint != null ? thirdLineAddressPoint.getHouseNumber() : null;
            if (thirdLineHouseNumber != null) {
                String coma = ", ";
                // The house number is appended to the street after a comma, e.g. "Via Roma" and
                // "12" give "Via Roma, 12".
                thirdLineText = coma + (orderData.getDeliveryAddress() != null ? orderData.getDeliveryAddress().getHouseNumber() : null);
            }

            String fourthLine = "";
            Address fourthLineAddressPoint2 = orderData.getDeliveryAddress();
            City cityDeliveryPoint = fourthLineAddressPoint2 != null ? fourthLineAddressPoint2.getCity() : null;
            if (cityDeliveryPoint != null && cityDeliveryPoint.getName() != null) {
                // A city with no name leaves this part empty.
                fourthLine = cityDeliveryPoint.getName();
            }

            String fifthLine = "";
            Address fifthLineAddressPoint2 = orderData.getDeliveryAddress();
            String fifthLineFromAddress = fifthLineAddressPoint2 != null ? fifthLineAddressPoint2.getProvince() : null;
            if (fifthLineFromAddress != null) {
                String startingString = " (";
                String endingString = ") ";
                String provinceText = "";
                Address fifthLineAddressPoint = orderData.getDeliveryAddress();
                String provinceFromAddress = fifthLineAddressPoint != null ? fifthLineAddressPoint.getProvince() : null;
                if (provinceFromAddress != null) {
                    provinceText = provinceFromAddress;
                }
                // The province is wrapped with a space on each side, e.g. "MI" gives " (MI) ".
                fifthLine = startingString + provinceText + endingString;
            }

            String sixLine = "";
            Address sixLineAddressPoint = orderData.getDeliveryAddress();
            String zipCodeFromAddress = sixLineAddressPoint != null ? sixLineAddressPoint.getZipCode() : null;
            if (zipCodeFromAddress != null) {
                sixLine = zipCodeFromAddress;
            }


            TextView addressLine1 =  holder.getAddressLine1();
            TextView addressLine2 =  holder.getAddressLine2();
            TextView addressLine3 =  holder.getAddressLine3();
            if (addressLine1 != null) {
                addressLine1.setText(firstLineText);
            }
            if (addressLine2 != null) {
                addressLine2.setText(secondLineText + thirdLineText);
            }
            if (addressLine3 != null) {
                // The third line is the zip code, a space, the city, then the province, e.g.
                // "20100 Milano (MI) ". Missing parts become empty strings, so a missing zip code
                // leaves a leading space.
                addressLine3.setText(sixLine + " " + fourthLine + fifthLine);
            }
            View line2 = holder.getAddressLine2();
            if (line2 != null) {
                line2.setVisibility(View.VISIBLE);
            }
            View line3 = holder.getAddressLine3();
            if (line3 != null) {
                line3.setVisibility(View.VISIBLE);
            }

        } else {
            TextView deliveryText = holder.getDeliveryText();
            if (deliveryText != null) {
                deliveryText.setText(this.context.getString(R.string.CHECKOUT_STEP3_TEXT_1_1));
            }
            TextView firstLine = holder.getAddressLine1();
            if (firstLine != null) {
                // The texts are cleared as well as hidden, so a recycled row shows no stale
                // address.
                firstLine.setText("");
            }

            TextView secondLine = holder.getAddressLine2();
            if (secondLine != null) {
                secondLine.setText("");
            }

            TextView thirdLine = holder.getAddressLine3();
            if (thirdLine != null) {
                thirdLine.setText("");
            }

            View line2View = holder.getAddressLine2();
            if (line2View != null) {
                line2View.setVisibility(View.GONE);
            }

            View line3View = holder.getAddressLine3();
            if (line3View == null) {
                return;
            }
            line3View.setVisibility(View.GONE);
        }
    }

    @Override
    public CheckoutStep3ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen from the order id that getItemViewType returns. Unknown ids get the
        // recycler_checkout_3_nothing layout, which onBindViewHolder leaves untouched.
        int layoutId = R.layout.recycler_checkout_3_nothing;
        if (viewType != 1) {
            if (viewType != 2) {
                if (viewType == 3) {
                    layoutId = R.layout.recycler_checkout_3_cart;
                }
            } else {
                layoutId = R.layout.recycler_checkout_3_note;
            }
        } else {
            layoutId = R.layout.recycler_checkout_3_delivery_point;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        return new CheckoutStep3ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        List<Order> list = this.items;
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        List<Order> list = this.items;
        Order order = list != null ? list.get(position) : null;

        // The order's id doubles as the view type, so rows of the same section share recycled
        // holders.
        return order != null ? order.getId() : 0;
    }

    /**
     * Static, so the text watcher can store the note through an explicit adapter reference. Each
     * call overwrites the earlier value.
     */
    public static final void setNote(CheckoutStep3Adapter adapter, String note) {
        adapter.note = note;
    }

    /**
     * Returns the last text stored through setNote, or an empty string if no note row's watcher
     * has fired yet.
     */
    public final String getNote() {
        return this.note;
    }

    /**
     * One holder type serves every section layout. findViewById returns null for views absent from
     * the inflated layout, which is why each getter's result is null-checked before use.
     */
    public static final class CheckoutStep3ViewHolder extends RecyclerView.ViewHolder {
        private final TextView addressLine;
        private final TextView addressLine2;
        private final TextView addressLine3;
        private final ImageView deliveryArrow;
        private final View deliveryItem;
        private final View personalItem;
        private final TextView deliveryText;
        private final ImageView noteArrow;
        private final TextView noteCounter;
        private final EditText noteEdit;
        private final TextView noteText;
        private final TextView shipmentName;
        private final TextView shipmentOpen;
        private final TextView shipmentWhen;
        private final ImageView cartArrow;
        private final RecyclerView cartRecyclerView;

        public CheckoutStep3ViewHolder(View itemView) {
            super(itemView);

            // Only the views present in this row's layout are found; all the others stay null.
            deliveryText = (TextView) itemView.findViewById(R.id.checkout_4_item_delivery_text);
            deliveryArrow = (ImageView) itemView.findViewById(R.id.checkout_4_item_delivery_arrow);
            deliveryItem = itemView.findViewById(R.id.checkout_4_item_delivery_item);
            personalItem = itemView.findViewById(R.id.checkout_4_item_delivery_item_personal);
            shipmentName = (TextView) itemView.findViewById(R.id.shipment_name);
            shipmentOpen = (TextView) itemView.findViewById(R.id.shipment_open);
            shipmentWhen = (TextView) itemView.findViewById(R.id.shipment_when);
            addressLine = (TextView) itemView.findViewById(R.id.personal_address_text_1);
            addressLine2 = (TextView) itemView.findViewById(R.id.personal_address_text_2);
            addressLine3 = (TextView) itemView.findViewById(R.id.personal_address_text_3);
            noteText = (TextView) itemView.findViewById(R.id.checkout_4_item_note_text);
            noteArrow = (ImageView) itemView.findViewById(R.id.checkout_4_item_note_arrow);
            noteEdit = (EditText) itemView.findViewById(R.id.checkout_4_item_note_edittext);
            noteCounter = (TextView) itemView.findViewById(R.id.checkout_4_item_note_counter);
            cartArrow = (ImageView) itemView.findViewById(R.id.checkout_4_item_cart_arrow);
            cartRecyclerView = (RecyclerView) itemView.findViewById(R.id.checkout_4_item_cart_recycler_view);

        }

        public final ImageView getCartArrow() {
            return this.cartArrow;
        }

        public final RecyclerView getCartRecycler() {
            return this.cartRecyclerView;
        }

        public final ImageView getDeliveryArrow() {
            return this.deliveryArrow;
        }

        public final View getDeliveryItem() {
            return this.deliveryItem;
        }

        public final View getPersonalItem() {
            return this.personalItem;
        }

        public final TextView getDeliveryText() {
            return this.deliveryText;
        }

        public final ImageView getNoteArrow() {
            return this.noteArrow;
        }

        public final TextView getNoteCounter() {
            return this.noteCounter;
        }

        public final EditText getNoteEdit() {
            return this.noteEdit;
        }

        public final TextView getNoteText() {
            return this.noteText;
        }

        public final TextView getAddressLine1() {
            return this.addressLine;
        }

        public final TextView getAddressLine2() {
            return this.addressLine2;
        }

        public final TextView getAddressLine3() {
            return this.addressLine3;
        }

        public final TextView getShipmentName() {
            return this.shipmentName;
        }

        public final TextView getShipmentOpen() {
            return this.shipmentOpen;
        }

        public final TextView getShipmentWhen() {
            return this.shipmentWhen;
        }
    }
}
