/*
 * Lists CreditCard objects, hands the filling of each row's three text views to
 * CartUtilsKt.bindCardInfo, and reports the tapped card through an optional callback.
 * onCreateViewHolder inflates the card row and CreditCardViewHolder looks up the three text views
 * once; onBindViewHolder then passes the card, those views and the stored Context to the shared
 * helper. The cards field changes only through setItems, the one place in this adapter that asks
 * RecyclerView to redraw.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torteria.als.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import model.CreditCard;

import app.cart.CartUtilsKt;

import java.util.List;

/**
 * Si occupa della lista delle Credit Card.
 */
public final class CreditCardAdapter extends RecyclerView.Adapter<CreditCardAdapter.CreditCardViewHolder> {
   /**
    * Click target for all rows; taps are dropped when no callback was given.
    */
   private static final void handleClick(CreditCardAdapter adapter, CreditCard card, View view) {
      Function1<CreditCard, Unit> callback = adapter.onCardClick;
      if (callback != null) {
         callback.invoke(card);
      }

   }

   /**
    * Passed to bindCardInfo on every bind and kept for the adapter's whole life.
    */
   private final Context context;
   private List<CreditCard> cards;
   private final Function1<CreditCard, Unit> onCardClick;

   public CreditCardAdapter(Context context, List<CreditCard> cards, Function1<? super CreditCard, Unit> onCardClick) {
      this.context = context;
      this.cards = cards;
      this.onCardClick = (Function1<CreditCard, Unit>) onCardClick;
   }

   @Override
   public int getItemCount() {
      List<CreditCard> list = this.cards;
      int count;
      // A null list gives zero rows, so RecyclerView binds none.
      if (list != null) {
         count = list.size();
      } else {
         count = 0;
      }

      return count;
   }

   @Override
   public void onBindViewHolder(CreditCardAdapter.CreditCardViewHolder holder, int position) {
      List<CreditCard> list = this.cards;
      CreditCard card;
      if (list != null) {
         card = list.get(position);
      } else {
         card = null;
      }

      // The helper receives the three views positionally, so their order here must match what it
      // writes into each; keep it in step with the holder's text1, text2 and text3 ids.
      CartUtilsKt.bindCardInfo(card, holder.getText1(), holder.getText2(), holder.getText3(), this.context);
      // Each bind installs a fresh listener, so a recycled row reports the card now at its
      // position.
      holder.itemView.setOnClickListener(view -> handleClick(this, card, view));
   }

   @Override
   public CreditCardAdapter.CreditCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_credit_card_item, parent, false);
      return new CreditCardAdapter.CreditCardViewHolder(view);
   }

   /**
    * Replaces the list and redraws every row; a null list shows no rows.
    */
   public final void setItems(List<CreditCard> cards) {
      this.cards = cards;
      this.notifyDataSetChanged();
   }

   public static final class CreditCardViewHolder extends RecyclerView.ViewHolder {
      private final TextView text1;
      private final TextView text2;
      private final TextView text3;

      public CreditCardViewHolder(View itemView) {
         super(itemView);
         View view = itemView.findViewById(R.id.credit_card_text1);
         this.text1 = (TextView)view;
         view = itemView.findViewById(R.id.credit_card_text2);
         this.text2 = (TextView)view;
         view = itemView.findViewById(R.id.credit_card_text3);
         this.text3 = (TextView)view;
      }

      public final TextView getText1() {
         return this.text1;
      }

      public final TextView getText2() {
         return this.text2;
      }

      public final TextView getText3() {
         return this.text3;
      }
   }
}
