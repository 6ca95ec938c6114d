/*
 * Loads the packages on offer from the server when its view is created and lists them. fetchData
 * sends the app's package name, the SDK's parent id and the user id through the SDK's
 * ConfigManager. The answer's "image_path" and its "data" array, parsed into Package objects, feed
 * a new PackageAdapter. The items field is shared between the response handler and the adapter and
 * is cleared on each answer. A tap on a package opens its subscription plan description.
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

import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.login.LoginSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.adapter.PackageAdapter;
import gk.mokerlib.paid.model.Package;
import gk.mokerlib.paid.util.SupportUtil;

/**
 * The packages on offer to the user (get-package-offers: the packages with priced tests that the
 * user has not bought, as the server knows). A package opens its offer description.
 */
public class OffersFragment extends Fragment {

    /**
     * The same list object is handed to each new adapter, so clearing it also empties the list an
     * older adapter holds.
     */
    private final List<Object> items = new ArrayList<>();
    private View llNoData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.paid_frag_list_no_data, container, false);
        llNoData = view.findViewById(R.id.ll_no_data);
        RecyclerView recyclerView = view.findViewById(R.id.itemsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new request goes out every time the view is created, for example after returning from
        // the back stack.
        fetchData();
        return view;
    }

    private void fetchData() {
        MockerPaidSdk sdk = MockerPaidSdk.getInstance(getActivity());
        Map<String, String> map = new HashMap<>(3);
        map.put("application_id", sdk.getContext().getPackageName());
        map.put("parent_id", "" + sdk.getParentId());
        // Without valid login details an empty user id is still sent.
        map.put("user_id", MockerPaidSdk.isValidLoginDetails() ? LoginSdk.getInstance().getUserId() : "");
        sdk.getConfigManager().getData(0, "gk_paid", "get-package-offers", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean success, String response) {
                // The answer can arrive after the view is gone. Touching views then would fail, so
                // the answer is dropped.
                if (getView() == null)
                    return;
                items.clear();
                String imagePath = null;
                // A failed or empty answer leaves items empty. An adapter is still set and the
                // no-data view is shown.
                if (success && !SupportUtil.isEmptyOrNull(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        imagePath = object.optString("image_path");
                        List<Package> packages = ConfigManager.getGson().fromJson(object.optString("data"),
                                new TypeToken<List<Package>>() {
                                }.getType());
                        // Gson can give back null here, for instance when "data" is missing; then
                        // nothing is added.
                        if (packages != null)
                            items.addAll(packages);
                    } catch (JSONException | JsonSyntaxException e) {
                        // A parse error is only logged. The adapter is then built with whatever
                        // items and image path were read before the error.
                        e.printStackTrace();
                    }
                }
                ((RecyclerView) getView().findViewById(R.id.itemsRecyclerView)).setAdapter(new PackageAdapter(items, imagePath, paidPackage ->
                        MockerPaidSdk.getInstance(getActivity()).openSubscriptionPlanDesc(getActivity(), paidPackage.getTitle(), paidPackage.getId())));
                llNoData.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
