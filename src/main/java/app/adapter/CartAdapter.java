/*
 * Shows cart or order lines in a RecyclerView, one inflated row per CartProduct in the current
 * collection. onBindViewHolder fills each row's image, name, weight, price and quantity. It wires
 * the row's minus, plus and delete controls to private handlers, which pass the product and its
 * bind-time position to the two callbacks given at construction. listType is fixed at construction
 * and decides which controls a row shows. updateItems swaps the collection and notifies
 * RecyclerView so rows are redrawn.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torteria.als.R;

import kotlin.collections.CollectionsKt;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import model.CartProduct;

import app.cart.RegexPatterns;
import app.cart.CartUtilsKt;

public final class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {

    private final Context context;
    /**
     * CART rows show the plus, minus and delete controls; ORDER rows show only the quantity label;
     * any other value hides all four.
     */
    private final RegexPatterns.OrderSource listType;
    /**
     * Called with the product and row position when plus is tapped; may be null, in which case
     * plus taps do nothing.
     */
    private final Function2<CartProduct, Integer, Unit> onPlus;
    /**
     * Receives the product, an amount and the row position; minus sends 1 and delete sends the
     * whole quantity, so the two taps differ only in that amount.
     */
    private final Function3<CartProduct, Integer, Integer, Unit> onQuantityChanged;
    /**
     * May be null, which counts as an empty list; rows are read by position through elementAt, so
     * the collection's iteration order is the row order.
     */
    private Collection<CartProduct> items;

    public CartAdapter(@NonNull final Context context,
                       @NonNull final RegexPatterns.OrderSource typeProductList,
                       final Collection<CartProduct> items,
                       final Function2<? super CartProduct, ? super Integer, Unit> onPlus,
                       final Function3<? super CartProduct, ? super Integer, ? super Integer, Unit> onQuantityChanged) {
        this.context = context;
        this.listType = typeProductList;
        this.items = items;
        // The unchecked cast lets callers pass callbacks typed on supertypes; the adapter only
        // ever invokes them with CartProduct and Integer values.
        this.onPlus = (Function2<CartProduct, Integer, Unit>) onPlus;
        this.onQuantityChanged = (Function3<CartProduct, Integer, Integer, Unit>) onQuantityChanged;
    }

    @NonNull
    @Override
    public CartViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup,
                                             final int viewType) {
        return new CartViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.recycler_cart_item,
                        viewGroup,
                        false
                )
        );
    }

    /**
     * Index -1 redraws every row and any other value redraws only that position, so a change that
     * adds or removes items needs -1 or the row count RecyclerView holds goes stale.
     */
    public void updateItems(final Collection<CartProduct> items, final int index) {
        this.items = items;
        if (index == -1) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final CartViewHolder holder,
                                 final int i) {
        // elementAt walks the collection when it is not a List, so binding row i can take up to i
        // steps.
        final CartProduct cartProduct = items != null ? CollectionsKt.elementAt(items, i) : null;

        // The test accepts either thumbUrl or thumb being non-empty, yet the value taken is always
        // thumbUrl; when only thumb is set this yields thumbUrl's null or empty value and the
        // check below then shows the placeholder.
        final String urlImage = (cartProduct != null && cartProduct.getThumbUrl() != null && !Intrinsics.areEqual(cartProduct.getThumbUrl(), "") || cartProduct != null && cartProduct.getThumb() != null && !Intrinsics.areEqual(cartProduct.getThumb(), "")) ? cartProduct.getThumbUrl() : "";

        // Remote images are cropped to fill the view, while the logo placeholder is centred inside
        // it.
        if (urlImage != null && urlImage.length() > 0) {
            holder.getImage().setScaleType(ImageView.ScaleType.CENTER_CROP);

            CartUtilsKt.loadImage(
                    urlImage,
                    R.drawable.logo_medium,
                    holder.getImage(),
                    context
            );
        } else {
            holder.getImage().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.getImage().setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.logo_medium)
            );
        }

        // The pack type becomes a parenthesised suffix, e.g. packTypeName "box" gives " (box)";
        // null or blank gives nothing.
        final String typeProduct = (cartProduct != null ? cartProduct.getPackTypeName() : null) == null || StringsKt.isBlank(cartProduct.getPackTypeName()) ? "" : " (" + (cartProduct != null ? cartProduct.getPackTypeName() : null) + ")";

        // productName is preferred over name; the chosen one is upper-cased in the default locale
        // and the suffix appended, so productName "torta" with packTypeName "box" shows "TORTA
        // (box)". If both names are null or blank, only the suffix is shown.
        holder.getName().setText(
                (((cartProduct != null ? cartProduct.getProductName() : null) == null || StringsKt.isBlank(cartProduct.getProductName())) ? (cartProduct == null ? "" : cartProduct.getName() == null || StringsKt.isBlank(cartProduct.getName()) ? "" : (cartProduct == null || cartProduct.getName() == null) ? null : (cartProduct == null ? null : cartProduct.getName()).toUpperCase(java.util.Locale.getDefault())) : (cartProduct == null || cartProduct.getProductName() == null) ? null : (cartProduct == null ? null : cartProduct.getProductName()).toUpperCase(java.util.Locale.getDefault())) + typeProduct
        );

        // This view shows weight and unit rather than money: weight 1.5 with unit "kg" reads "1.50
        // kg", the decimal mark following the default locale.
        holder.getPrice().setText(
                String.format("%.2f", (cartProduct != null ? cartProduct.getWeight() : null)) + " " + (cartProduct != null ? cartProduct.getTypeWeightName() : null)
        );

        // The amount is shown when present, otherwise the price
        final String priceText = ((cartProduct != null ? cartProduct.getAmount() : null) == null || StringsKt.isBlank(cartProduct.getAmount().toString())) ? ((cartProduct != null ? cartProduct.getPrice() : null) == null || StringsKt.isBlank(cartProduct.getPrice().toString()) ? CartUtilsKt.formatPrice(null, true) : CartUtilsKt.formatPrice(cartProduct.getPrice().toString(), true)) : CartUtilsKt.formatPrice(cartProduct.getAmount().toString(), true);

        // The type view carries the money text; when both amount and price are null or blank,
        // formatPrice receives null.
        holder.getType().setText(priceText);

        holder.getQuantity().setText(
                String.valueOf(cartProduct != null ? cartProduct.getQuantity() : null)
        );

        // Listeners are set again on every bind and capture both the product and i, so a tap
        // reports the position the row had when it was last bound.
        holder.getLessButton().setOnClickListener(v -> onMinusClicked(cartProduct, i));

        holder.getPlusButton().setOnClickListener(v -> onPlusClicked(cartProduct, i));

        holder.getDeleteButton().setOnClickListener(v -> onDeleteClicked(cartProduct, i));

        // Visibility is set on every bind because holders are reused across rows and would
        // otherwise keep a previous row's state.
        holder.getQuantityLabel().setVisibility(listType == RegexPatterns.OrderSource.ORDER ? View.VISIBLE : View.GONE);
        holder.getDeleteButton().setVisibility(listType == RegexPatterns.OrderSource.CART ? View.VISIBLE : View.GONE);
        holder.getPlusButton().setVisibility(listType == RegexPatterns.OrderSource.CART ? View.VISIBLE : View.GONE);
        holder.getLessButton().setVisibility(listType == RegexPatterns.OrderSource.CART ? View.VISIBLE : View.GONE);

        holder.getPlusButton().setColorFilter(
                ContextCompat.getColor(context, R.color.colorPrimaryLight)
        );
        holder.getLessButton().setColorFilter(
                ContextCompat.getColor(context, R.color.colorPrimaryLight)
        );

    }

    /**
     * Looks up the row's child views once when the row is inflated and keeps them while
     * RecyclerView reuses the row for other positions.
     */
    public static final class CartViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        private final ImageView image;
        @NonNull
        private final TextView name;
        @NonNull
        private final TextView price;
        @NonNull
        private final TextView type;
        @NonNull
        private final ImageView lessButton;
        @NonNull
        private final TextView quantityLabel;
        @NonNull
        private final TextView quantity;
        @NonNull
        private final ImageView plusButton;
        @NonNull
        private final View deleteButton;

        public CartViewHolder(@NonNull final View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.cart_image);
            name = itemView.findViewById(R.id.cart_product_name_textview);
            price = itemView.findViewById(R.id.cart_product_type_price);
            type = itemView.findViewById(R.id.cart_product_type_textview);
            lessButton = itemView.findViewById(R.id.cart_less);
            quantityLabel = itemView.findViewById(R.id.cart_quantity_text);
            quantity = itemView.findViewById(R.id.cart_quantity);
            plusButton = itemView.findViewById(R.id.cart_plus);
            deleteButton = itemView.findViewById(R.id.cart_delete_item);
        }

        @NonNull
        public View getDeleteButton() {
            return deleteButton;
        }

        @NonNull
        public ImageView getLessButton() {
            return lessButton;
        }

        @NonNull
        public ImageView getPlusButton() {
            return plusButton;
        }

        @NonNull
        public TextView getQuantity() {
            return quantity;
        }

        @NonNull
        public TextView getQuantityLabel() {
            return quantityLabel;
        }

        @NonNull
        public ImageView getImage() {
            return image;
        }

        @NonNull
        public TextView getName() {
            return name;
        }

        @NonNull
        public TextView getPrice() {
            return price;
        }

        @NonNull
        public TextView getType() {
            return type;
        }
    }

    /**
     * Minus always asks for a change of 1, whatever the current quantity.
     */
    private void onMinusClicked(final CartProduct item, final int index) {
        if (onQuantityChanged != null)
            onQuantityChanged.invoke(item, 1, index);
    }

    private void onPlusClicked(final CartProduct item, final int index) {
        if (onPlus != null) onPlus.invoke(item, index);
    }

    /**
     * Delete passes the full current quantity, e.g. 3 for a product with quantity 3, where minus
     * passes 1; a null product or quantity sends 0.
     */
    private void onDeleteClicked(final CartProduct item, final int index) {
        if (onQuantityChanged != null)
            onQuantityChanged.invoke(item, (item != null && item.getQuantity() != null) ? item.getQuantity() : 0, index);
    }
}
