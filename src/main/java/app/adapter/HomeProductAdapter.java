/*
 * Shows product categories on the home screen as image-and-title rows and reports the tapped
 * Category through an optional callback. onBindViewHolder either loads the category image through
 * CartUtilsKt.loadImage or falls back to the logo drawable, then writes the upper-cased name and a
 * click listener that calls handleClick. The list can be replaced through setProducts, which
 * redraws every row.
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
import kotlin.jvm.functions.Function1;

import model.Category;

import app.cart.CartUtilsKt;

import java.util.List;
import java.util.Locale;

/**
 * Si occupa della lista dei prodotti categorizzati nella pagina "Home".
 */
public final class HomeProductAdapter extends RecyclerView.Adapter<HomeProductAdapter.HomeProductViewHolder> {
   private static final void handleClick(HomeProductAdapter adapter, Category category, View view) {
      Function1<Category, Unit> callback = adapter.onProductClick;
      if (callback != null) {
         callback.invoke(category);
      }

   }

   /**
    * Used both to load remote images and to look up the fallback logo drawable.
    */
   private final Context context;
   private List<Category> products;
   private final Function1<Category, Unit> onProductClick;

   public HomeProductAdapter(Context context, List<Category> products, Function1<? super Category, Unit> onProductClick) {
      super();
      this.context = context;
      this.products = products;
      this.onProductClick = (Function1<Category, Unit>) onProductClick;
   }

   @Override
   public int getItemCount() {
      List<Category> list = this.products;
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
   public void onBindViewHolder(HomeProductAdapter.HomeProductViewHolder holder, int position) {
      List<Category> list = this.products;
      Category category;
      if (list != null) {
         category = list.get(position);
      } else {
         category = null;
      }

      String img;
      if (category != null) {
         img = category.getImg();
      } else {
         img = null;
      }

      // An image is loaded only for a non-null, non-empty path, with the logo passed to loadImage
      // as well; otherwise the logo is set directly, which also clears any picture a recycled
      // holder still shows.
      if (img != null && !"".equals(category.getImg())) {
         CartUtilsKt.loadImage(category.getImg(), R.drawable.logo_medium, holder.getImage(), this.context);
      } else {
         holder.getImage().setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.logo_medium));
      }

      TextView title = holder.getTitle();
      String name;
      if (category != null) {
         name = category.getName();
      } else {
         name = null;
      }

      String fallback = "";
      // Upper-casing follows the default locale, so "torte" becomes "TORTE"; a null name, or a
      // null category, leaves the title empty through the fallback below.
      if (name != null) {
         Locale locale = Locale.getDefault();
         name = name.toUpperCase(locale);
      }

      if (name == null) {
         name = fallback;
      }

      title.setText(name);
      // The listener is replaced on each bind, so the tap reports the Category now at this
      // position.
      holder.itemView.setOnClickListener(view -> handleClick(this, category, view));
   }

   @Override
   public HomeProductAdapter.HomeProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_prodotti_home_item, parent, false);
      return new HomeProductAdapter.HomeProductViewHolder(view);
   }

   /**
    * Replaces the reference and redraws all rows; a null list shows none.
    */
   public final void setProducts(List<Category> products) {
      this.products = products;
      this.notifyDataSetChanged();
   }

   public static final class HomeProductViewHolder extends RecyclerView.ViewHolder {
      private final ImageView image;
      private final TextView title;

      public HomeProductViewHolder(View itemView) {
         super(itemView);
         this.image = itemView.findViewById(R.id.recycler_home_prodotti_image);
         this.title = itemView.findViewById(R.id.recycler_home_prodotti_text);
      }

      public final ImageView getImage() {
         return this.image;
      }

      public final TextView getTitle() {
         return this.title;
      }
   }
}
