/*
 * Shows the products of one cart as read-only rows: the name, the weight with its unit and pack
 * type, a "quantity x unit price" line and the line total. onBindViewHolder works out each row's
 * figures from the CartProduct at that position and formats the prices with
 * CartUtilsKt.formatPrice. The list is fixed at construction and has no setter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torteria.als.R;

import java.util.List;

import model.CartProduct;

import app.cart.CartUtilsKt;

public final class CartItemAdapter extends RecyclerView.Adapter<CartItemAdapter.CartItemViewHolder> {

    private List<CartProduct> items;

    /**
     * The context argument is accepted but not stored; rows are inflated from the parent's own
     * context.
     */
    public CartItemAdapter(Context context, List<CartProduct> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        List<CartProduct> list = this.items;
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(CartItemViewHolder holder, int position) {
        List<CartProduct> list = this.items;
        CartProduct itemData = list != null ? list.get(position) : null;

        CharSequence packTypeName = itemData != null ? itemData.getPackTypeName() : null;
        String packTypeText;

        // An empty or missing pack type adds nothing. Otherwise the pack type is wrapped in
        // parentheses, so "box" becomes "(box)".
        if (packTypeName == null || packTypeName.length() == 0) {
            packTypeText = "";
        } else {
            packTypeText = '(' + (itemData != null ? itemData.getPackTypeName() : null) + ')';
        }

        TextView nameView = holder.getNameText();
        String productName = itemData != null ? itemData.getProductName() : null;
        String nameText;
        // The product name takes precedence and the plain name is the fallback. If both are
        // missing, an empty string is shown.
        if (productName != null) {
            nameText = productName;
        } else {
            nameText = itemData != null ? itemData.getName() : null;
            if (nameText == null) {
                nameText = "";
            }
        }

        nameView.setText(nameText);

        TextView quantityView = holder.getQuantityText();
        // Joins the weight, the unit and the pack text with single spaces, e.g. 500, "g" and
        // "(box)" give "500 g (box)". With no pack type the line ends in a trailing space.
        quantityView.setText(String.valueOf(itemData != null ? itemData.getWeight() : null) + ' ' + (itemData != null ? itemData.getTypeWeightName() : null) + ' ' + packTypeText);
        Integer amount = itemData != null ? itemData.getAmount() : null;
        // Falls back to the regular price when no amount is set
        int singlePrice = amount != null ? amount.intValue() : (itemData != null ? itemData.getPrice() : null) != null ? itemData.getPrice() : 0;
        Integer quantityValue = itemData != null ? itemData.getQuantity() : null;
        // A missing quantity counts as 0, so the row shows a zero total instead of failing.
        int quantity = quantityValue != null ? quantityValue.intValue() : 0;
        // Line total in the same units as the price, before formatting, e.g. quantity 3 at 250
        // gives 750.
        int multiple = quantity * singlePrice;
        TextView unitPriceView = holder.getUnitPriceText();
        StringBuilder textBuilder = new StringBuilder();
        // The unit price and the total both go through formatPrice as strings with the same flag,
        // so they are formatted alike.
        textBuilder.append(quantity).append(" x ").append(CartUtilsKt.formatPrice(String.valueOf(singlePrice), true)).append("");
        unitPriceView.setText(textBuilder.toString());
        TextView totalView = holder.getTotalText();
        totalView.setText(String.valueOf(CartUtilsKt.formatPrice(String.valueOf(multiple), true)));
    }

    @Override
    public CartItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater from = LayoutInflater.from(parent.getContext());
        View view = from.inflate(R.layout.recycler_checkout_3_cart_item, parent, false);
        return new CartItemViewHolder(view);
    }


    /**
     * Holds the four text views of a checkout cart row, looked up once when the row is inflated.
     */
    public static final class CartItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView quantityText;
        private final TextView unitPriceText;
        private final TextView totalText;

        public CartItemViewHolder(View itemView) {
            super(itemView);
            View nameView = itemView.findViewById(R.id.recycler_checkout_4_cart_item_text1);
            this.nameText = (TextView) nameView;
            View quantityView = itemView.findViewById(R.id.recycler_checkout_4_cart_item_text2);
            this.quantityText = (TextView) quantityView;
            View unitPriceView = itemView.findViewById(R.id.recycler_checkout_4_cart_item_text3_single);
            this.unitPriceText = (TextView) unitPriceView;
            View totalView = itemView.findViewById(R.id.recycler_checkout_4_cart_item_text3_total);
            this.totalText = (TextView) totalView;
        }

        public final TextView getNameText() {
            return this.nameText;
        }

        public final TextView getQuantityText() {
            return this.quantityText;
        }

        public final TextView getUnitPriceText() {
            return this.unitPriceText;
        }

        public final TextView getTotalText() {
            return this.totalText;
        }
    }
}
