/*
 * Binds a list of Detail items to rows inflated from row_cocktail_item, showing each item's name
 * and loading its image with Glide into the row's CockTailImageView. Each image path is turned
 * into a full URL with one of three prefixes, or replaced by the ic_no_image drawable when it is
 * empty. Taps on a row and on its delete icon are forwarded, with the bound position, to the
 * CocktailActionListener given at construction. The list passed in is stored as given and read
 * again on every bind.
 */
package com.valrato.cocktail.make.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.valrato.cocktail.make.R;
import com.valrato.cocktail.make.ViewIds;
import com.valrato.cocktail.make.custom.CockTailImageView;
import com.valrato.cocktail.make.custom.CocktailActionListener;
import com.valrato.cocktail.make.custom.CocktailViewHolder;
import com.valrato.cocktail.make.model.Detail;
import com.valrato.cocktail.make.util.ImageUrlBuilder;

import java.util.List;

public final class DetailAdapter extends RecyclerView.Adapter<CocktailViewHolder> {

    /**
     * May be null; getItemCount then reports zero rows, and the bind checks for null before each
     * read.
     */
    private final List<Detail> details;

    private final Activity activity;

    private final RequestOptions requestOptions;

    private final CocktailActionListener listener;

    /**
     * mActivity scopes every Glide request and supplies the context for the relative-image base
     * URL.
     */
    public DetailAdapter(Activity mActivity, List<Detail> details, CocktailActionListener customAdapterListener) {
        this.activity = mActivity;
        this.details = details;
        this.listener = customAdapterListener;
        // The ic_no_image drawable is both the placeholder and the error image. The options object
        // is built once here and applied on every bind.
        this.requestOptions = new RequestOptions().placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image);
    }

    public final CocktailActionListener getListener() {
        return listener;
    }

    @Override
    public void onBindViewHolder(final CocktailViewHolder holder, final int position) {
        // A null list entry skips the name and the image, but the click listeners below are still
        // attached.
        if ((details != null ? details.get(position) : null) != null) {
            RequestBuilder requestBuilder;
            TextView textView = holder.itemView.findViewById(ViewIds.tv_name);
            // A missing name shows as an empty string rather than null.
            textView.setText((details == null ||
                    (details.get(position)) == null ||
                    (details.get(position)).getName() == null ?
                    "" : (details.get(position)).getName()));
            String imageUrl = details != null && (details.get(position)) != null
                    ? (details.get(position)).getImage() : null;
            // A null or empty path loads the drawable directly, so the row shows ic_no_image
            // without any network request.
            if (imageUrl == null || imageUrl.length() == 0) {
                RequestManager glideRequest = Glide.with(activity);
                glideRequest.applyDefaultRequestOptions(requestOptions);
                requestBuilder = glideRequest.load(R.drawable.ic_no_image);
            } else {
                RequestManager glideRequests;
                StringBuilder stringBuilder;
                String image;
                if (((details.get(position)).getImage()).startsWith("http")) {
                    glideRequests = Glide.with(activity);
                    glideRequests.applyDefaultRequestOptions(requestOptions);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("");
                    image = details.get(position) != null ? details.get(position).getImage() : null;
                } else if (((details != null &&
                        (details.get(position)) != null ? (details.get(position)).getImage() : null)).contains("www.")) {
                    glideRequests = Glide.with(activity);
                    glideRequests.applyDefaultRequestOptions(requestOptions);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("https:");
                    image = details != null && details.get(position) != null ? details.get(position).getImage() : null;
                } else {
                    glideRequests = Glide.with(activity);
                    glideRequests.applyDefaultRequestOptions(requestOptions);
                    stringBuilder = new StringBuilder();
                    // Any other path is treated as relative and appended to the base URL that
                    // ImageUrlBuilder builds for the current image size.
                    stringBuilder.append(ImageUrlBuilder.INSTANCE.buildBaseUrl(activity, ImageUrlBuilder.INSTANCE.getImageSize()));
                    image = details != null && details.get(position) != null ? details.get(position).getImage() : null;
                }
                stringBuilder.append(image);
                requestBuilder = glideRequests.load(stringBuilder.toString());
            }
            // Whichever branch ran, the request is started into the row's image view, with
            // placeholder and error taken from the options applied to the request manager.
            requestBuilder.into((CockTailImageView) holder.itemView.findViewById(ViewIds.imvCocktail));
        }
        // position is captured at bind time, so the listener receives that index and not a later
        // adapter position if items move without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getListener().onItemClick(position);
            }
        });
        // The delete icon is made visible on every bind and reports the same captured position
        // through onDeleteClick.
        ImageView imageView = holder.itemView.findViewById(ViewIds.imv_delete);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                getListener().onDeleteClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public CocktailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_cocktail_item, parent, false);
        return new CocktailViewHolder(view);
    }
}
