package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.torteria.als.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import model.Interest;

import java.util.List;
import java.util.Objects;

/**
 * Si occupa della lista dei "SelectableItem" per le impostazioni delle notifiche.
 */
public final class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.InterestViewHolder> {
   /**
    * Reports the checkbox's current state read back from the view rather than the isChecked
    * argument; the two match inside the listener, but the view is the source used.
    */
   private static final void handleCheckChanged(InterestAdapter adapter, Interest item, InterestAdapter.InterestViewHolder holder, CompoundButton button, boolean isChecked) {
      // With no callback, the item's checked flag is not updated either.
      Function2<Interest, Boolean, Unit> callback = adapter.onCheckedChange;
      if (callback != null) {
         // A null item here means the list was null at bind time; the callback is never given a
         // null item and this throws instead.
         Objects.requireNonNull(item);
         item.setChecked(isChecked);
         callback.invoke(item, holder.getCheckBox().isChecked());
      }

   }

   private final Function2<Interest, Boolean, Unit> onCheckedChange;
   private final List<Interest> items;

   /**
    * A null list shows no rows. The callback may be null.
    */
   public InterestAdapter(List<Interest> items, Function2<? super Interest, ? super Boolean, Unit> onCheckedChange) {
      this.items = items;
      // The unchecked cast only narrows the wildcard types; it is sound because the callback is
      // only ever invoked with an Interest and a Boolean.
      this.onCheckedChange = (Function2<Interest, Boolean, Unit>) onCheckedChange;
   }

   @Override
   public int getItemCount() {
      List<Interest> list = this.items;
      int count;
      if (list != null) {
         count = list.size();
      } else {
         count = 0;
      }

      return count;
   }

   @Override
   public void onBindViewHolder(InterestAdapter.InterestViewHolder holder, int position) {
      List<Interest> list = this.items;
      Interest item;
      if (list != null) {
         // position must be within the list, which is read at bind time.
         item = list.get(position);
      } else {
         item = null;
      }

      CheckBox checkBox = holder.getCheckBox();
      String name;
      if (item != null) {
         name = item.getName();
      } else {
         name = null;
      }

      // The previous row's listener is dropped before the item's state is set, so a recycled
      // holder shows this item's state without reporting it for the previous row.
      checkBox.setOnCheckedChangeListener(null);
      checkBox.setChecked(item != null && item.isChecked());
      checkBox.setText(name);
      // The listener is replaced on every bind so a recycled holder reports the item now at this
      // position, not the one it showed before.
      holder.getCheckBox().setOnCheckedChangeListener((button, isChecked) -> handleCheckChanged(this, item, holder, button, isChecked));
   }

   @Override
   public InterestAdapter.InterestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The view is not attached here; RecyclerView attaches it. The parent only supplies its
      // layout params.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_notification_settings_item, parent, false);
      return new InterestAdapter.InterestViewHolder(view);
   }

   public static final class InterestViewHolder extends RecyclerView.ViewHolder {
      private final CheckBox checkBox;

      public InterestViewHolder(View itemView) {
         super(itemView);
         // This lookup result is overwritten at once; only the checkbox id is kept.
         View view = itemView.findViewById(R.id.impostazioni_item);
         view = itemView.findViewById(R.id.impostazioni_item_cb);
         // The cast requires impostazioni_item_cb to be a CheckBox in the inflated layout.
         this.checkBox = (CheckBox)view;
      }

      public final CheckBox getCheckBox() {
         return this.checkBox;
      }
   }
}
