/*
 * Shows a one-column list or two-column grid of categories under a parent category id. Rows come
 * from the local database first, and the network is asked only when the database returns none.
 * onCreateView reads the arguments, sets up the RecyclerView and starts DataFromDB, whose
 * onPostExecute either builds the adapter or calls handleCat. A successful network response is
 * inserted into the database and then read back by a new DataFromDB run. The categoryBeen field is
 * shared by the loader, the adapter and the click handler, which opens SubCatActivity for the
 * tapped row.
 */
package gk.gkcurrentaffairs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.activity.SubCatActivity;
import gk.gkcurrentaffairs.adapter.CategoryListAdapter;
import gk.gkcurrentaffairs.bean.CatBean;
import gk.gkcurrentaffairs.bean.CategoryBean;
import com.config.config.ConfigManager;
import gk.gkcurrentaffairs.util.AppData;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Also serves as the adapter's click callback, receiving the position of the tapped row.
 */
public class MockCategoryListFragment extends Fragment implements CategoryListAdapter.OnCustomClick {
    private String query;
    private int image;
    private int catId;
    /**
     * Rows shown by the adapter; each DataFromDB run replaces it, and positions in
     * onCustomItemClick index into this same list.
     */
    private ArrayList<CategoryBean> categoryBeen;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private CategoryListAdapter mAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Activity activity;
    private View view;
    private DbHelper dbHelper;
    /**
     * Set from the "type" argument; it picks both the column count (2 against 1) and the item
     * layout.
     */
    private boolean isMockTest;

    /**
     * Asks the config service for child categories, sending the app package name as id and catId
     * as parent_id.
     */
    private void handleCat() {
        Map<String, String> map = new HashMap<>(2);
        map.put("id", activity.getPackageName());
        map.put("parent_id", catId + "");
        AppApplication.getInstance().getConfigManager().getData(0, "gk_main_host", "get-home-data", map,
                new ConfigManager.OnNetworkCall() {
                    @Override
                    public void onComplete(boolean isSuccess, String json) {

                        // A failed call or an empty body changes nothing on screen, so the view
                        // keeps the state initViews left.
                        if (isSuccess && !SupportUtil.isEmptyOrNull(json)) {
                            try {
                                Gson gson = ConfigManager.getGson();
                                // The TypeToken carries the generic element type, which List.class
                                // alone would lose, so Gson builds CatBean objects.
                                final List<CatBean> list = gson.fromJson(json, new TypeToken<List<CatBean>>() {
                                }.getType());
                                if (list != null && list.size() > 0) {
                                    // has list
                                    dbHelper.callDBFunction(new Callable<Void>() {
                                        @Override
                                        public Void call() throws Exception {
                                            dbHelper.insertCat(list);

                                            new DataFromDB().execute();

                                            return null;
                                        }
                                    });
                                }

                            } catch (JsonSyntaxException e) {
                                // Only malformed JSON reaches here; it shows the no-data message
                                // and hides the progress bar.
                                e.printStackTrace();
                                view.findViewById(R.id.ll_no_data).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.player_progressbar).setVisibility(View.GONE);
                            }
                        }
                    }
                });

    }

    private void handleCat1() {
        SupportUtil.isNotConnected(activity);
    }

    private void initDataFromArg() {
        // Without arguments the fields keep their defaults: ids 0, query null, list mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            image = bundle.getInt("image");
            catId = bundle.getInt("cat_id");
            query = bundle.getString("query");
            isMockTest = bundle.getBoolean("type", false);
        }
    }

    private void initObjects() {
        dbHelper = AppApplication.getInstance().getDBObject();
        initViews();

        // The first load always tries the database; the network is used only from onPostExecute.
        new DataFromDB().execute();


    }

    private void initViews() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.itemsRecyclerView);

        // A span of 1 makes the grid behave as a plain vertical list.
        mLayoutManager = new GridLayoutManager(activity, isMockTest ? 2 : 1);


        mRecyclerView.setLayoutManager(mLayoutManager);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Swipe-to-refresh stays off, so reloading happens only through the DataFromDB/handleCat
        // path.
        swipeRefreshLayout.setEnabled(false);
        view.findViewById(R.id.ll_no_data).setVisibility(View.GONE);
    }

    private void setUpList() {

        mAdapter = new CategoryListAdapter(categoryBeen, this, isMockTest ? R.layout.item_grid : R.layout.item_list_image_text);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.layout_article_list, container, false);
        activity = getActivity();

        initDataFromArg();
        initObjects();

        return view;
    }

    @Override
    public void onCustomItemClick(int position) {
        Intent intent = new Intent(activity, SubCatActivity.class);
        intent.putExtra("cat_id", catId);
        intent.putExtra("Category", true);
        // The position comes from the adapter built on categoryBeen, so this id and name belong to
        // the tapped row.
        intent.putExtra("data", categoryBeen.get(position).getCategoryId());
        intent.putExtra("Title", categoryBeen.get(position).getCategoryName());
        intent.putExtra("image", image);
        activity.startActivity(intent);

        // Needs the host to be an AppCompatActivity whose action bar has a title; that screen
        // title and the row name go to generateGASub.
        SupportUtil.generateGASub(((AppCompatActivity) activity).getSupportActionBar().getTitle().toString(), categoryBeen.get(position).getCategoryName());

    }

    /**
     * An inner class, so it can write categoryBeen and call setUpList or handleCat on this
     * fragment.
     */
    class DataFromDB extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            dbHelper.callDBFunction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // The image resource that AppData maps to catId is passed to the query
                    // together with query and the image argument.
                    categoryBeen = dbHelper.MockFetchCategoryData
                            (query, AppData.getInstance().getImageRes().get(catId), image);
                    return null;
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A non-empty list builds the adapter; an empty one triggers the network fetch.
            if (categoryBeen.size() > 0) {
                setUpList();
            } else
                 handleCat();
        }
    }
}
