/*
 * Shows one row per VAT bracket, with the rate as a whole percent and the bracket's amount
 * formatted as a price. The list is fetched from CartUtilsKt.getItemsByPrice once, when the
 * adapter is created.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteria.als.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import model.VatInfo;

import app.cart.CartUtilsKt;

public final class VatAdapter extends RecyclerView.Adapter<VatAdapter.VatViewHolder> {
    /**
     * The adapter has no setter, so showing other rates needs a new adapter, or changes to this
     * same list followed by a notify call.
     */
    private final ArrayList<VatInfo> vatList = CartUtilsKt.getItemsByPrice();

    @Override
    public int getItemCount() {
        return vatList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final VatViewHolder holder,
                                 final int index) {

        final VatInfo vatInfo = vatList.get(index);

        // The rate is a fraction scaled by 100 and truncated by intValue, so 0.22 reads "IVA al
        // 22%" and 0.045 reads "IVA al 4%".
        holder.getVatPercent().setText("IVA al " + (vatInfo.getVat() != null ? vatInfo.getVat().multiply(new BigDecimal(100)).intValue() : null) + "%");

        // A null value reaches formatPrice as null; otherwise the BigDecimal's string form is
        // formatted.
        holder.getVatAmount().setText(CartUtilsKt.formatPrice(vatInfo.getValue() != null ? vatInfo.getValue().toString() : null, true));

    }

    @NonNull
    @Override
    public VatViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup,
                                            final int viewType) {
        return new VatViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(
                        R.layout.recycler_cart_vat,
                        viewGroup,
                        false
                )
        );
    }

    public static final class VatViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final TextView vatPercent;
        @NonNull
        private final TextView vatAmount;

        public VatViewHolder(@NonNull final View itemView) {
            super(itemView);

            vatPercent = itemView.findViewById(R.id.bottom_sheet_vat_text1);
            vatAmount = itemView.findViewById(R.id.bottom_sheet_vat_text2);
        }

        @NonNull
        public TextView getVatPercent() {
            return vatPercent;
        }

        @NonNull
        public TextView getVatAmount() {
            return vatAmount;
        }
    }
}
