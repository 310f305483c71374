/*
 * Binds a list of banners to pages that each hold one image view, inflated from view_pager_image.
 * A null list is treated as empty. On each bind the page shows either the bundled logo or the
 * banner's remote image, depending on whether the banner carries a non-empty URL.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torteria.als.R;

import java.util.ArrayList;

import model.Banner;

import app.cart.CartUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.ImageViewHolder> {
    private final Context context;
    /**
     * May be null, in which case getItemCount reports zero and no page is bound.
     */
    private ArrayList<Banner> images;

    public ImagePagerAdapter(Context context, ArrayList<Banner> images) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.images = images;
    }

    @Override
    public int getItemCount() {
        ArrayList<Banner> list = this.images;
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ArrayList<Banner> list = this.images;
        Banner banner = list == null ? null : list.get(position);
        // A missing banner, a null URL and an empty string all fall back to the logo. The banner
        // is null-checked first, so the later getImageUrl calls in this condition and in the else
        // branch cannot reach a null banner.
        if ((banner == null ? null : banner.getImageUrl()) == null || Intrinsics.areEqual(banner.getImageUrl(), "")) {
            // The scale type is set in both branches because holders are recycled and would
            // otherwise keep the previous page's setting. The logo is centered without cropping,
            // while a loaded banner fills the page by cropping.
            holder.getImageView().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.getImageView().setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.logo_medium));
        } else {
            holder.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            CartUtilsKt.loadImage(banner.getImageUrl(), R.drawable.logo_medium, holder.getImageView(), this.context);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pager_image, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf…      false\n            )");
        return new ImageViewHolder(view);
    }

    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.view_pager_image_item);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.view_pager_image_item)");
            this.imageView = (ImageView) findViewById;
        }

        public final ImageView getImageView() {
            return this.imageView;
        }
    }
}
