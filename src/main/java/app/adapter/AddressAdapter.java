/*
 * Lists credit cards in rows inflated from the personal address item layout, reusing its three
 * text lines, its check icon and its edit icon. onBindViewHolder fills each row with a masked card
 * number and the holder name. It hides the third line and the check icon, and turns the edit icon
 * into a delete button. Tapping that button passes the row's card to the onRemove callback given
 * to the constructor. setItems swaps in a new list and redraws every row.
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

import java.util.List;

import kotlin.jvm.functions.Function1;

import model.CreditCard;

public final class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    private final Context context;
    /**
     * Not final, so setItems can replace it. A null list is treated as empty by getItemCount.
     */
    private List<CreditCard> items;
    private final Function1<CreditCard, Unit> onRemove;

    public AddressAdapter(Context context, List<CreditCard> items, Function1<? super CreditCard, Unit> onRemove) {
        this.context = context;
        this.items = items;
        // The unchecked cast holds because a function that accepts any supertype of CreditCard
        // also accepts a CreditCard, which is the only type this adapter ever passes to it.
        this.onRemove = (Function1<CreditCard, Unit>) onRemove;
    }

    /**
     * Static helper behind the delete tap. A null callback makes the tap do nothing.
     */
    private static final void onRemoveClick(AddressAdapter adapter, CreditCard creditCard, View view) {
        Function1<CreditCard, Unit> callback = adapter.onRemove;
        if (callback != null) {
            callback.invoke(creditCard);
        }
    }

    @Override
    public int getItemCount() {
        List<CreditCard> list = this.items;
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        List<CreditCard> list = this.items;
        CreditCard creditCard = list != null ? list.get(position) : null;

        TextView text1 = holder.getLine1Text();
        // Shows only the last four digits after three masked groups, e.g. "**** **** **** 1234".
        text1.setText("**** **** **** " + (creditCard != null ? creditCard.getLastFourDigit() : null));

        TextView text2 = holder.getLine2Text();
        text2.setText(creditCard != null ? creditCard.getCardHolder() : null);

        TextView text3 = holder.getLine3Text();
        // Hidden on every bind because these rows use neither the third text line nor the
        // selection check that the shared layout provides.
        text3.setVisibility(View.GONE);

        ImageView check = holder.getCheckIcon();
        check.setVisibility(View.GONE);
        ImageView edit = holder.getEditIcon();
        edit.setVisibility(View.VISIBLE);
        // The edit icon acts as a delete button here
        ImageView edit2 = holder.getEditIcon();
        // The listener is replaced on every bind, so a recycled row deletes the card now bound to
        // it and not the one it showed before.
        edit2.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.icon_delete));
        edit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRemoveClick(AddressAdapter.this, creditCard, view);
            }
        });
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_personal_address_item, parent, false);
        return new AddressViewHolder(view);
    }

    public final void setItems(List<CreditCard> list) {
        this.items = list;
        // Redraws all rows because the new list is not compared with the old one.
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views once per inflated row, so binding does not repeat the findViewById
     * lookups.
     */
    public static final class AddressViewHolder extends RecyclerView.ViewHolder {
        private final ImageView checkIcon;
        private final ImageView editIcon;
        private final TextView line1Text;
        private final TextView line2Text;
        private final TextView line3Text;

        public AddressViewHolder(View itemView) {
            super(itemView);
            View line1View = itemView.findViewById(R.id.personal_address_text_1);
            this.line1Text = (TextView) line1View;
            View line2View = itemView.findViewById(R.id.personal_address_text_2);
            this.line2Text = (TextView) line2View;
            View line3View = itemView.findViewById(R.id.personal_address_text_3);
            this.line3Text = (TextView) line3View;
            View checkView = itemView.findViewById(R.id.personal_address_check);
            this.checkIcon = (ImageView) checkView;
            View editView = itemView.findViewById(R.id.personal_address_edit);
            this.editIcon = (ImageView) editView;
        }

        public final ImageView getCheckIcon() {
            return this.checkIcon;
        }

        public final ImageView getEditIcon() {
            return this.editIcon;
        }

        public final TextView getLine1Text() {
            return this.line1Text;
        }

        public final TextView getLine2Text() {
            return this.line2Text;
        }

        public final TextView getLine3Text() {
            return this.line3Text;
        }
    }
}
