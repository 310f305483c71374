/*
 * Shows DeliveryPeriod entries as single-text rows and passes the tapped DeliveryPeriod to an
 * optional callback, reusing the city row layout and its text view id. RecyclerView takes the row
 * count from getItemCount, onCreateViewHolder inflates the row and CitySuggestionViewHolder caches
 * its TextView, and onBindViewHolder writes the period text and installs a click listener that
 * goes through handleClick.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torteria.als.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import model.DeliveryPeriod;

import java.util.ArrayList;

public final class CitySuggestionAdapter extends RecyclerView.Adapter<CitySuggestionAdapter.CitySuggestionViewHolder> {
   /**
    * Runs on each row tap; when no callback was given the tap is ignored.
    */
   private static final void handleClick(CitySuggestionAdapter adapter, DeliveryPeriod deliveryPeriod, View view) {
      Function1<DeliveryPeriod, Unit> callback = adapter.onPeriodClick;
      if (callback != null) {
         callback.invoke(deliveryPeriod);
      }

   }

   private final Function1<DeliveryPeriod, Unit> onPeriodClick;
   /**
    * Kept by reference as passed; this adapter has no setter and sends no change notice, so later
    * edits to the list are not redrawn by it.
    */
   private final ArrayList<DeliveryPeriod> periods;

   public CitySuggestionAdapter(ArrayList<DeliveryPeriod> periods, Function1<? super DeliveryPeriod, Unit> onPeriodClick) {
      this.periods = periods;
      this.onPeriodClick = (Function1<DeliveryPeriod, Unit>) onPeriodClick;
   }

   @Override
   public int getItemCount() {
      ArrayList<DeliveryPeriod> list = this.periods;
      int count;
      // A null list means zero rows, so RecyclerView never binds a position against it.
      if (list != null) {
         count = list.size();
      } else {
         count = 0;
      }

      return count;
   }

   @Override
   public void onBindViewHolder(CitySuggestionAdapter.CitySuggestionViewHolder holder, int position) {
      ArrayList<DeliveryPeriod> list = this.periods;
      DeliveryPeriod deliveryPeriod;
      if (list != null) {
         deliveryPeriod = list.get(position);
      } else {
         deliveryPeriod = null;
      }

      // Visibility is reset on every bind in case the shared row layout was
      // hidden before recycling.
      holder.getTextView().setVisibility(View.VISIBLE);
      TextView textView = holder.getTextView();
      // A null item passes null to setText, which a TextView shows as empty text, so a recycled
      // row keeps no stale period.
      String period;
      if (deliveryPeriod != null) {
         period = deliveryPeriod.getDeliveryPeriod();
      } else {
         period = null;
      }

      textView.setText(period);
      // Replacing the listener on each bind ties the tap to this position's DeliveryPeriod, not
      // the one a recycled holder showed earlier.
      holder.itemView.setOnClickListener(view -> handleClick(this, deliveryPeriod, view));
   }

   @Override
   public CitySuggestionAdapter.CitySuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_city_item, parent, false);
      return new CitySuggestionAdapter.CitySuggestionViewHolder(view);
   }

   public static final class CitySuggestionViewHolder extends RecyclerView.ViewHolder {
      private final TextView textView;

      public CitySuggestionViewHolder(View itemView) {
         super(itemView);
         View view = itemView.findViewById(R.id.bottom_sheet_item_text);
         this.textView = (TextView)view;
      }

      public final TextView getTextView() {
         return this.textView;
      }
   }
}
