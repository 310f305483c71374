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

/**
 * Despite the name, each row shows a DeliveryPeriod's delivery period text, and a tap passes that
 * DeliveryPeriod to the callback.
 */
public final class CitySuggestionAdapter extends RecyclerView.Adapter<CitySuggestionAdapter.CitySuggestionViewHolder> {
   private static final void handleClick(CitySuggestionAdapter adapter, DeliveryPeriod town, View view) {
      Function1<DeliveryPeriod, Unit> callback = adapter.onTownClick;
      if (callback != null) {
         callback.invoke(town);
      }

   }

   private final Function1<DeliveryPeriod, Unit> onTownClick;
   private final ArrayList<DeliveryPeriod> towns;

   public CitySuggestionAdapter(ArrayList<DeliveryPeriod> towns, Function1<? super DeliveryPeriod, Unit> onTownClick) {
      this.towns = towns;
      this.onTownClick = (Function1<DeliveryPeriod, Unit>) onTownClick;
   }

   @Override
   public int getItemCount() {
      ArrayList<DeliveryPeriod> list = this.towns;
      int count;
      if (list != null) {
         count = list.size();
      } else {
         count = 0;
      }

      return count;
   }

   @Override
   public void onBindViewHolder(CitySuggestionAdapter.CitySuggestionViewHolder holder, int position) {
      ArrayList<DeliveryPeriod> list = this.towns;
      DeliveryPeriod town;
      if (list != null) {
         town = list.get(position);
      } else {
         town = null;
      }

      // Visibility 0 is VISIBLE; it is reset on every bind in case the shared row layout was
      // hidden before recycling.
      holder.getTextView().setVisibility(0);
      TextView textView = holder.getTextView();
      String period;
      if (town != null) {
         period = town.getDeliveryPeriod();
      } else {
         period = null;
      }

      textView.setText(period);
      // The listener is rebuilt per bind so the tapped row reports its current DeliveryPeriod.
      holder.itemView.setOnClickListener(view -> handleClick(this, town, view));
   }

   @Override
   public CitySuggestionAdapter.CitySuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Uses the same row layout as CityAdapter, so both depend on the bottom_sheet_item_text id
      // in it.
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
