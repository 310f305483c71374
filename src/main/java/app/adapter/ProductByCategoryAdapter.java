/*
 * Lists a category's products as tappable rows showing an image, the upper-cased name, price with
 * measure, a limit count and a sold-out marker. onBindViewHolder reads the Product at each
 * position of the current list, and row taps go through onItemClicked to the callback passed at
 * construction. setItems replaces the list and redraws every row.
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

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import model.Product;

import app.cart.CartUtilsKt;

public final class ProductByCategoryAdapter extends RecyclerView.Adapter<ProductByCategoryAdapter.ProductViewHolder> {

    private final Function1<Product, Unit> onItemClick;

    private final Context context;
    /**
     * May be null, which counts as an empty list.
     */
    private ArrayList<Product> items;

    public ProductByCategoryAdapter(@NonNull final Context context,
                                    final ArrayList<Product> items,
                                    final Function1<? super Product, Unit> onItemClick) {
        this.context = context;
        this.items = items;
        // The unchecked cast lets a callback typed on a supertype of Product be passed; it is only
        // invoked with Product values.
        this.onItemClick = (Function1<Product, Unit>) onItemClick;
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final ProductViewHolder holder,
                                 final int position) {

        final Product product = items != null ? items.get(position) : null;


        // A null or empty URL keeps the logo placeholder, centred rather than cropped.
        if (product != null && product.getUrlThumbnails() != null && !Intrinsics.areEqual(product.getUrlThumbnails(), "")) {
            holder.getImage().setScaleType(ImageView.ScaleType.CENTER_CROP);

            CartUtilsKt.loadImage(
                    product.getUrlThumbnails(),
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

        // Only a null name is replaced by empty text; any other name is upper-cased in the default
        // locale.
        holder.getName().setText(product != null && product.getName() != null ? product.getName().toUpperCase(Locale.getDefault()) : "");

        // Any exception from formatting the default amount falls back to formatting "0.00", so a
        // bad value shows as zero instead of failing the bind.
        String price;
        try {
            price = CartUtilsKt.formatPrice(product != null ? product.getDefaultAmount() : null, true);
        } catch (final Exception e) {
            price = CartUtilsKt.formatPrice("0.00", true);
        }

        String measure = "";
        if (product != null && product.getDefaultMeasure() != null && !Intrinsics.areEqual(product.getDefaultMeasure(), "")) {
            measure = String.valueOf(product.getDefaultMeasure());
        }

        // Price and measure share one view on two lines; with no measure the second line is empty.
        holder.getPrice().setText(price + "\n" + measure);

        holder.getLimit().setText(String.valueOf(product != null ? product.getLimit() : null));
        // INVISIBLE rather than GONE keeps the limit's space in the layout when no limit is set.
        holder.getLimit().setVisibility(((product != null ? product.getLimit() : null) == null) ? View.INVISIBLE : View.VISIBLE);

        // Sold out when a limit is set and nothing is left
        holder.getSoldOut().setVisibility(
                ((product != null ? product.getLimit() : null) != null && product.getLimit() <= 0) ? View.VISIBLE : View.GONE
        );

        // The listener captures the bound product, so a tap reports the item the row last showed.
        holder.itemView.setOnClickListener(
                v -> onItemClicked(product)
        );

    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup,
                                                final int viewType) {
        return new ProductViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.recycler_prodotti_by_category_item,
                        viewGroup,
                        false
                )
        );
    }


    /**
     * Looks up the row's child views once per inflated row and keeps them while the row is reused
     * for other positions.
     */
    public static final class ProductViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        private final ImageView image;
        @NonNull
        private final TextView name;
        @NonNull
        private final TextView price;
        @NonNull
        private final TextView limit;
        @NonNull
        private final View soldOut;

        public ProductViewHolder(@NonNull final View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.recycler_by_category_prodotti_image);
            name = itemView.findViewById(R.id.recycler_by_category_prodotti_name);
            price = itemView.findViewById(R.id.recycler_by_category_prodotti_price);
            limit = itemView.findViewById(R.id.recycler_by_category_prodotti_limit);
            soldOut = itemView.findViewById(R.id.recycler_by_category_prodotti_terminati);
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
        public TextView getLimit() {
            return limit;
        }

        @NonNull
        public View getSoldOut() {
            return soldOut;
        }
    }

    private void onItemClicked(final Product item) {
        if (onItemClick != null) onItemClick.invoke(item);
    }

    /**
     * The adapter keeps the caller's ArrayList itself, so later edits to that list reach the
     * screen only after a notify call.
     */
    public void setItems(final ArrayList<Product> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }
}
