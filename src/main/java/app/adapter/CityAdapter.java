/*
 * Shows a list of City objects as single-text rows and reports the tapped City through an optional
 * callback. RecyclerView reads the row count from getItemCount, inflates rows in
 * onCreateViewHolder, where CityViewHolder looks up the text view once, and calls onBindViewHolder
 * to write the city name and attach a click listener that forwards to handleClick with that row's
 * City.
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

import model.City;

import java.util.List;

public final class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {
   /**
    * Static target of every row's click listener; with a null callback a tap does nothing, and the
    * City passed is the one captured when the row was last bound.
    */
   private static final void handleClick(CityAdapter adapter, City city, View view) {
      Function1<City, Unit> callback = adapter.onCityClick;
      if (callback != null) {
         callback.invoke(city);
      }

   }

   private final List<City> cities;
   private final Function1<City, Unit> onCityClick;

   public CityAdapter(List<City> cities, Function1<? super City, Unit> onCityClick) {
      this.cities = cities;
      this.onCityClick = (Function1<City, Unit>) onCityClick;
   }

   @Override
   public int getItemCount() {
      List<City> list = this.cities;
      int count;
      // A null list counts as zero rows, so RecyclerView binds nothing and the null branch in
      // onBindViewHolder is only a guard.
      if (list != null) {
         count = list.size();
      } else {
         count = 0;
      }

      return count;
   }

   @Override
   public void onBindViewHolder(CityAdapter.CityViewHolder holder, int position) {
      List<City> list = this.cities;
      City city;
      if (list != null) {
         city = list.get(position);
      } else {
         city = null;
      }

      // Visibility is set on every bind so a holder hidden elsewhere is
      // shown again when recycled.
      holder.getTextView().setVisibility(View.VISIBLE);
      TextView textView = holder.getTextView();
      String name;
      if (city != null) {
         name = city.getName();
      } else {
         name = null;
      }

      textView.setText(name);
      // Each bind replaces the previous listener, so a recycled row reports the City at its
      // current position, not the one it showed before.
      holder.itemView.setOnClickListener(view -> handleClick(this, city, view));
   }

   @Override
   public CityAdapter.CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_city_item, parent, false);
      return new CityAdapter.CityViewHolder(view);
   }

   public static final class CityViewHolder extends RecyclerView.ViewHolder {
      private final TextView textView;

      public CityViewHolder(View itemView) {
         super(itemView);
         View view = itemView.findViewById(R.id.bottom_sheet_item_text);
         this.textView = (TextView)view;
      }

      public final TextView getTextView() {
         return this.textView;
      }
   }
}
