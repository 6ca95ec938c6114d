/*
 * Lists sections of paid packages: each row shows a section title above its own horizontal list of
 * that section's packages. Tapping a package opens it through MockerPaidSdk, passing along the
 * image path given to this adapter. Sections that are null or have no packages are bound as empty
 * rows.
 */
package gk.gkcurrentaffairs.adapter;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gk.gkcurrentaffairs.R;
import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.adapter.PackageAdapter;
import gk.mokerlib.paid.model.Child;

import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.ViewHolder> {
    private List<Child> children;
    private Context context;
    /**
     * Passed to every nested PackageAdapter and to the package screen opened on a tap.
     */
    private String imagePath;

    public SectionAdapter(Context context, List<Child> children, String imagePath) {
        this.context = context;
        this.children = children;
        this.imagePath = imagePath;
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.position = position;
        Child child = children.get(position);
        // A child that is null or has no packages clears this row's title and nested list.
        if (child != null && child.getPackages() != null && child.getPackages().size() > 0) {
            holder.tvTitle.setText(child.getTitle());
            // Each bind builds a new nested adapter over a copy of the packages as a List of
            // Object; tapping package P calls openPackageActivityWithData with this context,
            // imagePath and P.
            holder.recyclerView.setAdapter(new PackageAdapter(new ArrayList<Object>(child.getPackages()), imagePath,
                    paidPackage -> MockerPaidSdk.getInstance(context).openPackageActivityWithData(context, imagePath, paidPackage)));
        } else {
            holder.tvTitle.setText("");
            // Clearing the adapter stops a recycled row from still showing the previous section's
            // packages.
            holder.recyclerView.setAdapter(null);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_section, parent,
                false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        RecyclerView recyclerView;
        TextView tvTitle;
        TextView tvViewAll;

        public ViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.itemsRecyclerView);
            // The horizontal layout manager is set once per holder, so rebinding only swaps the
            // nested adapter.
            recyclerView.setLayoutManager(new LinearLayoutManager(context,
                    LinearLayoutManager.HORIZONTAL, false));
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvViewAll = (TextView) itemView.findViewById(R.id.tv_view_all);
            tvViewAll.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }
}
