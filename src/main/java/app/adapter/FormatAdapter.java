/*
 * Lists the SellingType formats of a product, each row showing a pack type name, a weight line and
 * a formatted price, and passes the tapped format to an optional callback. onCreateViewHolder
 * inflates the format row and FormatViewHolder caches its text views; onBindViewHolder reads the
 * row's SellingType, fills the views, hides the pack type when it has no text, and installs a
 * click listener that calls handleClick. The list is set once in the constructor and never
 * replaced here.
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
import kotlin.text.StringsKt;

import model.SellingType;

import app.cart.CartUtilsKt;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Si occupa della lista dei formati di ogni prodotto.
 */
public final class FormatAdapter extends RecyclerView.Adapter<FormatAdapter.FormatViewHolder> {
   private static final void handleClick(FormatAdapter adapter, SellingType sellingType, View view) {
      Function1<SellingType, Unit> callback = adapter.onFormatClick;
      if (callback != null) {
         callback.invoke(sellingType);
      }

   }

   private final ArrayList<SellingType> formats;
   private final Function1<SellingType, Unit> onFormatClick;

   public FormatAdapter(ArrayList<SellingType> formats, Function1<? super SellingType, Unit> onFormatClick) {
      this.formats = formats;
      this.onFormatClick = (Function1<SellingType, Unit>) onFormatClick;
   }

   @Override
   public int getItemCount() {
      ArrayList<SellingType> list = this.formats;
      int count;
      // A null list gives zero rows, so RecyclerView never binds against it.
      if (list != null) {
         count = list.size();
      } else {
         count = 0;
      }

      return count;
   }

   @Override
   public void onBindViewHolder(FormatAdapter.FormatViewHolder holder, int position) {
      ArrayList<SellingType> list = this.formats;
      SellingType sellingType;
      if (list != null) {
         sellingType = list.get(position);
      } else {
         sellingType = null;
      }

      TextView packTypeText = holder.getPackTypeText();
      String packTypeName;
      if (sellingType != null) {
         packTypeName = sellingType.getPackTypeName();
      } else {
         packTypeName = null;
      }

      packTypeText.setText(packTypeName);
      // Visibility is recomputed on every bind so a recycled row follows its current item: a null,
      // empty or whitespace-only name sets GONE, freeing the space, while a name such as "Box"
      // stays VISIBLE.
      packTypeText = holder.getPackTypeText();
      if (sellingType != null) {
         packTypeName = sellingType.getPackTypeName();
      } else {
         packTypeName = null;
      }

      int visibility;
      if (packTypeName != null && !StringsKt.isBlank(packTypeName)) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.GONE;
      }

      packTypeText.setVisibility(visibility);
      // A missing price per pack becomes the empty string, so nothing but a trailing space is
      // added for it.
      String pricePerPack = "";
      if (sellingType != null) {
         String value = sellingType.getPricePerPack();
         if (value != null) {
            pricePerPack = value;
         }
      }

      TextView weightText = holder.getWeightText();
      StringBuilder builder = new StringBuilder();
      // The weight is formatted to two decimals in the default locale, so 1.5 gives "1.50", or
      // "1,50" where the comma is the decimal separator; a null weight prints as the text null,
      // and Arrays.copyOf only builds the one-element argument array.
      String weight = String.format("%.2f", Arrays.copyOf(new Object[]{sellingType != null ? sellingType.getWeight() : null}, 1));
      // Weight, unit name and price per pack are joined by single spaces; with an empty price per
      // pack the text ends in a space, as in "1.50 kg ", and a null unit name is appended as the
      // text null.
      weightText.setText(builder.append(weight).append(' ').append(sellingType != null ? sellingType.getTypeWeightName() : null).append(' ').append(pricePerPack).toString());
      // String.valueOf turns the price into text before formatPrice, so a null SellingType sends
      // the string null.
      holder.getPriceText().setText(CartUtilsKt.formatPrice(String.valueOf(sellingType != null ? sellingType.getPrice() : null), true));
      holder.itemView.setOnClickListener(view -> handleClick(this, sellingType, view));
   }

   @Override
   public FormatAdapter.FormatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_formato_item, parent, false);
      return new FormatAdapter.FormatViewHolder(view);
   }

   public static final class FormatViewHolder extends RecyclerView.ViewHolder {
      private final TextView packTypeText;
      private final TextView weightText;
      private final TextView priceText;

      public FormatViewHolder(View itemView) {
         super(itemView);
         this.packTypeText = itemView.findViewById(R.id.bottom_sheet_item_text1);
         itemView.findViewById(R.id.bottom_sheet_item_text1_bis);
         this.weightText = itemView.findViewById(R.id.bottom_sheet_item_text2);
         this.priceText = itemView.findViewById(R.id.bottom_sheet_item_text3);
      }

      public final TextView getPackTypeText() {
         return this.packTypeText;
      }

      public final TextView getWeightText() {
         return this.weightText;
      }

      public final TextView getPriceText() {
         return this.priceText;
      }
   }
}
