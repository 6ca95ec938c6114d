/*
 * Shows the packages the user has bought, requested from the server with the "auto_id" from shared
 * preferences. onCreateView inflates the shared list layout with its no-data area, initViews finds
 * the views, and fetchData sends the request. The callback either shows the no-data message or
 * fills a RecyclerView with a PackageAdapter built from the response.
 */
package gk.gkcurrentaffairs.payment.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.adapter.PackageAdapter;
import gk.gkcurrentaffairs.network.ApiPayInterface;
import gk.gkcurrentaffairs.payment.model.PackageList;
import gk.gkcurrentaffairs.payment.utils.SharedPrefUtil;
import gk.gkcurrentaffairs.util.SupportUtil;

public class MyPackageFragment extends Fragment {
    private View view;
    private Activity activity;
    private View vNoData, tvNoData, pbLoading;
    ApiPayInterface apiPayInterface;
    /**
     * Holds the whole response, because the adapter needs both the package list and the image path
     * from it.
     */
    private PackageList packageList;

    private void initViews() {
        vNoData = view.findViewById(R.id.ll_no_data);
        tvNoData = view.findViewById(R.id.tv_no_data);
        pbLoading = view.findViewById(R.id.player_progressbar);
    }

    private void fetchData() {
        // When offline, no request is sent and the no-data message shows at once.
        if (SupportUtil.isNotConnected(activity)) {
            showNoData();
        } else {
            apiPayInterface.getMyPackages(SharedPrefUtil.getString("auto_id"))
                    .enqueue(new Callback<PackageList>() {
                        @Override
                        public void onResponse(Call<PackageList> call, Response<PackageList> response) {
                            // A null response, null body, null package list or empty list all show
                            // the no-data message; only a list with at least one package is
                            // displayed.
                            if (response == null || response.body() == null || response.body().getPackages() == null || response.body().getPackages().size() <= 0) {
                                showNoData();
                            } else {
                                packageList = response.body();
                                showData();
                            }
                        }

                        @Override
                        public void onFailure(Call<PackageList> call, Throwable t) {
                            showNoData();
                        }
                    });
        }
    }

    private void showNoData() {
        // Only the spinner is hidden here; the surrounding no-data container stays visible to show
        // the message.
        pbLoading.setVisibility(View.GONE);
        tvNoData.setVisibility(View.VISIBLE);
    }

    private void showData() {
        // The whole no-data container is hidden once real data exists, so the list below takes its
        // place.
        vNoData.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.itemsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new PackageAdapter(activity, packageList.getPackages(), packageList.getImagePath(), false));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.frag_list_no_data, container, false);
        activity = getActivity();
        initViews();
        fetchData();
        return view;
    }
}
