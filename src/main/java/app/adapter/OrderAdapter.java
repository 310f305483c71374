/*
 * Lists past orders, each row showing delivery cost, total price, order id and a block of date and
 * status, plus an optional repeat action. onBindViewHolder builds every text from the OrderSummary
 * and localized labels read from the stored Context, and wires two callbacks: one for a tap on the
 * whole row and one for the repeat view. The order list can be swapped through setOrders, which
 * redraws every row, while whether the repeat view shows depends only on the class of the Context.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torteria.als.R;
import com.torteria.als.activity.MainActivity;
import com.torteria.als.activity.ProfileAllOrdersActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import model.OrderSummary;

import app.cart.CartUtilsKt;

import java.util.List;

/**
 * Si occupa della lista degli ordini eseguiti.
 */
public final class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
   /**
    * Forwards a tap on the whole row; with no callback the tap is ignored.
    */
   private static final void handleItemClick(OrderAdapter adapter, OrderSummary order, View view) {
      Function1<OrderSummary, Unit> callback = adapter.onItemClick;
      if (callback != null) {
         callback.invoke(order);
      }

   }

   /**
    * Forwards a tap on the repeat view only, through its own callback, so it stays apart from the
    * whole-row action.
    */
   private static final void handleRepeatClick(OrderAdapter adapter, OrderSummary order, View view) {
      Function1<OrderSummary, Unit> callback = adapter.onRepeatClick;
      if (callback != null) {
         callback.invoke(order);
      }

   }

   /**
    * Used both to read label strings and, by its class, to decide whether rows offer the repeat
    * action.
    */
   private final Context context;
   private List<OrderSummary> orders;
   private final Function1<OrderSummary, Unit> onRepeatClick;
   private final Function1<OrderSummary, Unit> onItemClick;

   public OrderAdapter(Context context, List<OrderSummary> orders, Function1<? super OrderSummary, Unit> onRepeatClick, Function1<? super OrderSummary, Unit> onItemClick) {
      this.context = context;
      this.orders = orders;
      this.onRepeatClick = (Function1<OrderSummary, Unit>) onRepeatClick;
      this.onItemClick = (Function1<OrderSummary, Unit>) onItemClick;
   }

   @Override
   public OrderAdapter.OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_order_item, parent, false);
      return new OrderAdapter.OrderViewHolder(view);
   }

   /**
    * Replaces the reference and redraws every row; a null list shows none.
    */
   public final void setOrders(List<OrderSummary> orders) {
      this.orders = orders;
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      List<OrderSummary> list = this.orders;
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
   public void onBindViewHolder(OrderAdapter.OrderViewHolder holder, int position) {
      List<OrderSummary> list = this.orders;
      OrderSummary order;
      if (list != null) {
         order = list.get(position);
      } else {
         order = null;
      }

      // Stays empty unless a delivery cost is shown, so rows without one clear any text a recycled
      // holder still carries.
      String deliveryCostText = "";
      View repeatView = holder.getRepeatText();
      Context ctx = this.context;
      // The repeat action shows only when the adapter was created with one of these two activities
      // as its Context.
      boolean isOrdersScreen = ctx instanceof ProfileAllOrdersActivity;
      int visibility;
      // Any other Context, or a null one, hides the repeat view with GONE.
      if (isOrdersScreen || ctx instanceof MainActivity) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.GONE;
      }

      repeatView.setVisibility(visibility);
      String deliveryCost;
      if (order != null) {
         deliveryCost = order.getDeliveryCost();
      } else {
         deliveryCost = null;
      }

      // The cost is shown only when it is non-null and not exactly the string "0"; a value such as
      // "0.00" does not equal "0" and is still shown, as the label, a colon and the formatted
      // price.
      if (deliveryCost != null && !"0".equals(order.getDeliveryCost())) {
         StringBuilder builder = new StringBuilder();
         ctx = this.context;
         builder = builder.append("");
         String label;
         if (ctx != null) {
            label = ctx.getString(R.string.ORDER_DELIVERY_COST);
         } else {
            label = null;
         }

         deliveryCostText = builder.append(label).append(": ").append(CartUtilsKt.formatPrice(order.getDeliveryCost(), true)).append("").toString();
      }

      holder.getDeliveryCostText().setText(deliveryCostText);
      String price;
      if (order != null) {
         price = order.getPrice();
      } else {
         price = null;
      }

      // The total goes through formatPrice with the same flag as the delivery cost, so both
      // amounts share one format.
      holder.getPriceText().setText(CartUtilsKt.formatPrice(price, true));
      TextView idText = holder.getIdText();
      StringBuilder idBuilder = new StringBuilder();
      ctx = this.context;
      String idLabel;
      if (ctx != null) {
         idLabel = ctx.getString(R.string.ORDER_ID);
      } else {
         idLabel = null;
      }

      // Builds the ORDER_ID label, one space, then the id, so an id of 1234 reads as the label
      // followed by " 1234".
      idText.setText(idBuilder.append(idLabel).append(' ').append(order != null ? order.getId() : null).toString());
      CharSequence date;
      if (order != null) {
         date = order.getDate();
      } else {
         date = null;
      }

      String dateText;
      // An empty or missing date yields no date text at all, not a label with a blank value.
      if (date == null || date.length() == 0) {
         dateText = "";
      } else {
         StringBuilder dateBuilder = new StringBuilder();
         ctx = this.context;
         String dateLabel;
         if (ctx != null) {
            dateLabel = ctx.getString(R.string.ORDER_DATA);
         } else {
            dateLabel = null;
         }

         dateText = dateBuilder.append(dateLabel).append(" : ").append(order != null ? order.getDate() : null).toString();
      }

      CharSequence status;
      if (order != null) {
         status = order.getStatus();
      } else {
         status = null;
      }

      String statusText = "";
      String separator;
      // The newline is added only when there is a status, so date and status form two lines when
      // both exist, an order with only a date shows one line, and an order with only a status
      // begins with an empty line.
      if (status == null || status.length() == 0) {
         separator = "";
      } else {
         StringBuilder statusBuilder = new StringBuilder();
         ctx = this.context;
         String statusLabel;
         if (ctx != null) {
            statusLabel = ctx.getString(R.string.ORDER_STATUS);
         } else {
            statusLabel = null;
         }

         statusText = statusBuilder.append(statusLabel).append(" : ").append(order != null ? order.getStatus() : null).toString();
         separator = "\n";
      }

      holder.getInfoText().setText(dateText + separator + statusText);
      holder.itemView.setOnClickListener(view -> handleItemClick(this, order, view));
      // The repeat listener is set even when the view is GONE; a GONE view gets no taps, so only
      // rows that show the action can reach handleRepeatClick.
      holder.getRepeatText().setOnClickListener(view -> handleRepeatClick(this, order, view));
   }

   public static final class OrderViewHolder extends RecyclerView.ViewHolder {
      private final TextView deliveryCostText;
      private final TextView idText;
      private final TextView infoText;
      private final TextView priceText;
      private final TextView repeatText;

      public OrderViewHolder(View itemView) {
         super(itemView);
         View view = itemView.findViewById(R.id.order_item_costo_consegna);
         this.deliveryCostText = (TextView)view;
         view = itemView.findViewById(R.id.order_item_price);
         this.priceText = (TextView)view;
         view = itemView.findViewById(R.id.order_item_id);
         this.idText = (TextView)view;
         view = itemView.findViewById(R.id.order_item_info);
         this.infoText = (TextView)view;
         view = itemView.findViewById(R.id.order_item_repeat);
         this.repeatText = (TextView)view;
      }

      public final TextView getDeliveryCostText() {
         return this.deliveryCostText;
      }

      public final TextView getIdText() {
         return this.idText;
      }

      public final TextView getInfoText() {
         return this.infoText;
      }

      public final TextView getPriceText() {
         return this.priceText;
      }

      public final TextView getRepeatText() {
         return this.repeatText;
      }
   }
}
