/*
 * Shows the packages of one Child passed in the fragment arguments, without any network call. It
 * reads "data" and "image", copies the packages into a list, switches the no-data view, and wires
 * a PackageAdapter. A tap on a package opens its page through MockerPaidSdk with the same image
 * path.
 */
package gk.mokerlib.paid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.adapter.PackageAdapter;
import gk.mokerlib.paid.model.Child;

/**
 * The packages of a category ("data" Child, "image" the image path); a package opens its page.
 */
public class PackageListFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paid_frag_list_no_data, container, false);
        // Missing arguments or a null Child leave the list empty, so the no-data view shows.
        Child child = getArguments() == null ? null : (Child) getArguments().getSerializable("data");
        String imagePath = getArguments() == null ? null : getArguments().getString("image");
        List<Object> items = new ArrayList<>();
        if (child != null && child.getPackages() != null)
            items.addAll(child.getPackages());
        view.findViewById(R.id.ll_no_data).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.itemsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The same imagePath serves the adapter's images and the opened package page.
        recyclerView.setAdapter(new PackageAdapter(items, imagePath, paidPackage ->
                MockerPaidSdk.getInstance(getActivity()).openPackageActivityWithData(getActivity(), imagePath, paidPackage)));
        return view;
    }
}
