/*
 * Shows a mixed list in which each Package becomes a package row and any other item becomes a
 * group header. getItemViewType chooses the holder by checking the item's type. onBindViewHolder
 * fills the holder with the package title and image or with the header text. Only package rows
 * take taps, and they report the Package at their current position.
 */
package gk.mokerlib.paid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.model.Package;
import gk.mokerlib.paid.util.SupportUtil;

/**
 * Rows of packages, with a group title (a String item) above each group. A package row reports
 * its package.
 */
public class PackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PACKAGE = 1;

    /**
     * For example ["Banking", A, B, "SSC", C] shows two headers, each followed by its packages.
     */
    private final List<Object> items;
    private final String imagePath;
    private final OnCustomClick onCustomClick;

    public interface OnCustomClick {
        void onCustomClick(Package paidPackage);
    }

    /**
     * items holds String group titles and Package rows.
     */
    public PackageAdapter(List<Object> items, String imagePath, OnCustomClick onCustomClick) {
        this.items = items;
        this.imagePath = imagePath;
        this.onCustomClick = onCustomClick;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-Package item, not only a String, is treated as a header.
        return items.get(position) instanceof Package ? TYPE_PACKAGE : TYPE_HEADER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_PACKAGE)
            return new PackageHolder(inflater.inflate(R.layout.paid_adapter_package, parent, false));
        return new HeaderHolder(inflater.inflate(R.layout.paid_adapter_package_header, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PackageHolder) {
            Package paidPackage = (Package) items.get(position);
            PackageHolder packageHolder = (PackageHolder) holder;
            packageHolder.tvTitle.setText(paidPackage.getTitle());
            // The package's image and the shared imagePath both go to loadImage, with the
            // placeholder drawable as fallback.
            SupportUtil.loadImage(holder.itemView.getContext(), packageHolder.ivLogo, paidPackage.getImage(), imagePath, R.drawable.ic_paid_mcq_placeholder);
        } else {
            ((HeaderHolder) holder).tvTitle.setText(String.valueOf(items.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static because headers need neither the item list nor the callback, unlike the inner
     * PackageHolder.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;

        HeaderHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
        }
    }

    class PackageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView tvTitle;
        final ImageView ivLogo;

        PackageHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            ivLogo = view.findViewById(R.id.iv_logo);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The cast is safe as only package items create a PackageHolder.
            if (position != RecyclerView.NO_POSITION)
                onCustomClick.onCustomClick((Package) items.get(position));
        }
    }
}
