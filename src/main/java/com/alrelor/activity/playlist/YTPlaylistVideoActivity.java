/*
 * Shows a list of playlists and videos for a set of playlist and video ids, which arrive as a JSON
 * extra on the launching intent. onCreate builds the recycler view and toolbar, then fills the
 * fields from the intent or from saved state, and loadData calls the server only once property is
 * set. A successful response is sorted by rank and parsed on a background task, then passed to
 * YTGetWatchListTask.updateList, and the parsed list replaces the adapter's backing list on the
 * callback. onStart reruns the watch list task over the items already shown, and swipe-to-refresh
 * repeats the server call. Static accessors that take the activity let the anonymous callbacks
 * reach its private fields.
 */
package com.alrelor.activity.playlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.adssdk.AdsSDK;
import com.adssdk.PageAdsAppCompactActivity;
import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;
import com.helper.callback.NetworkListener;
import com.helper.callback.Response;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;
import com.alrelor.YTUtility;
import com.alrelor.adapter.OnItemClickListener;
import com.alrelor.adapter.YTVideoAdapter;
import com.alrelor.adapter.YTVideoModel;
import com.alrelor.model.YTOtherProperty;
import com.alrelor.model.YTPlaylistVideoModel;
import com.alrelor.network.ApiCall;
import com.alrelor.network.JsonParser;
import com.alrelor.network.ParamBuilder;
import com.alrelor.task.YTGetWatchListTask;
import com.alrelor.util.YTType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Callable;

import gk.gkcurrentaffairs.R;

public class YTPlaylistVideoActivity extends PageAdsAppCompactActivity {

    private SwipeRefreshLayout mySwipeRefreshLayout;
    private String host, channelId;
    private String playerName;
    private Activity activity;
    /**
     * Backing list handed to the adapter; populateRecyclerView changes it in place, so the adapter
     * sees new items without being rebuilt.
     */
    private ArrayList<YTVideoModel> playList = new ArrayList<>();
    private YTVideoAdapter mAdapter;
    private View llNoData;
    /**
     * Holds the ids sent to the server and the playlist models used for parsing; while it is null,
     * loadData sends no request.
     */
    private YTOtherProperty property;

    /**
     * Reads the extras, parses the JSON property and starts the load; the message of any exception
     * thrown here is shown as a toast.
     */
    private void getBundle(Intent intent) {
        try {
            playerName = intent.getStringExtra("playerName");
            channelId = intent.getStringExtra("channelId");
            String data = intent.getStringExtra("data");
            // Must run before loadData, which sends nothing while property is null.
            getProperty(data);
            loadData();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops the refresh spinner and sets the no-data view's visibility; the failure path passes
     * VISIBLE and the success path passes GONE.
     */
    private void hideProgressBar(int visibility) {
        if (mySwipeRefreshLayout != null) {
            mySwipeRefreshLayout.setRefreshing(false);
        }
        BaseUtil.showNoData(llNoData, visibility);
    }

    private void initAds(RelativeLayout viewById, Activity activity) {
        // No banner is attached when AdsSDK.getInstance() returns null.
        if (AdsSDK.getInstance()!=null){
            AdsSDK.getInstance().setAdoptiveBannerAdsOnView(viewById,activity);
        }
    }

    /**
     * Exceptions thrown while building the request are printed and swallowed, so a refresh that
     * fails here gives the user no message.
     */
    private void loadData() {
        try {
            if (property != null) {
                getDataFromServer();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }


    private void getProperty(String data) {
        try {
            // On malformed JSON the exception is printed and property keeps its previous value.
            property = ConfigManager.getGson().fromJson(data, YTOtherProperty.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        YTUtility.setTranslucentColor(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yt_activity_channel_playlist);
        activity = this;
        initAds(findViewById(R.id.ll_ad), this);
        setUpRecyclerView();
        // A fresh launch reads the intent; a recreated activity reads the values saved in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            getBundle(getIntent());
        } else {
            playerName = savedInstanceState.getString("playerName");
            channelId = savedInstanceState.getString("channelId");
            host = savedInstanceState.getString("api_host");
            String data = savedInstanceState.getString("data");
            getProperty(data);
            // The serialized property saved under "data" is assigned last, so it is the value
            // property ends up holding.
            property = (YTOtherProperty) savedInstanceState.getSerializable("data");
            loadData();
        }
        // Runs after the fields are filled because the toolbar title comes from playerName.
        setupToolBar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null values are stored. On restore, getString returns null for a missing key.
        if (playerName != null) {
            outState.putString("playerName", playerName);
        }
        if (channelId != null) {
            outState.putString("channelId", channelId);
        }
        if (host != null) {
            outState.putString("api_host", host);
        }
        if (property != null) {
            outState.putSerializable("data", property);
        }
    }

    private void getDataFromServer() {
        // Parameters are built from the property's playlist ids and video ids, and the request
        // goes to host with the named endpoint.
        ApiCall.request(host, "get-playlists-metadata-v2", ParamBuilder.getMultiplePlayListVideo(property.getVideo_playlist_ids(), property.getVideo_ids()), new ApiCall.ApiResponse() {
            @Override
            public void onFailure(Exception e) {
                hideProgressBar(View.VISIBLE);
                Toast.makeText(getActivity(YTPlaylistVideoActivity.this), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRetry(NetworkListener.Retry retry) {
                // The retry prompt appears only when nothing is shown yet, so a failed refresh
                // leaves the current list on screen.
                if (getPlayList(YTPlaylistVideoActivity.this) == null || getPlayList(YTPlaylistVideoActivity.this).size() <= 0) {
                    BaseUtil.showNoDataRetry(getLlNoData(YTPlaylistVideoActivity.this), retry);
                }
            }

            @Override
            public void onSuccess(String response) {
                // The no-data view is hidden before the models are checked, so an empty model list
                // gives only the error toast.
                hideProgressBar(View.GONE);
                // Parsing needs a non-empty list of playlist models from the property; otherwise a
                // generic error toast is shown.
                if (getOtherProperty(YTPlaylistVideoActivity.this) != null && getOtherProperty(YTPlaylistVideoActivity.this).getYtPlaylistVideoModels() != null && getOtherProperty(YTPlaylistVideoActivity.this).getYtPlaylistVideoModels().size() > 0) {
                    // Sorting, parsing and the watch list update run off the main thread through
                    // TaskRunner; onComplete receives the parsed result.
                    TaskRunner.getInstance().executeAsync(new Callable<YTVideoModel>() {
                        @Override
                        public YTVideoModel call() throws Exception {
                            // Sorts the property's own list in place, ascending by rank: ranks 3,
                            // 1, 2 become 1, 2, 3 before the parser reads them. Integer.compare
                            // avoids the overflow that subtracting ranks could cause.
                            Collections.sort(getOtherProperty(YTPlaylistVideoActivity.this).getYtPlaylistVideoModels(), new Comparator<YTPlaylistVideoModel>() {
                                @Override
                                public int compare(YTPlaylistVideoModel o1, YTPlaylistVideoModel o2) {
                                    return Integer.compare(o1.getRank(), o2.getRank());
                                }
                            });
                            YTVideoModel ytVideoModel = JsonParser.parsePlayListAndVideo(response, getOtherProperty(YTPlaylistVideoActivity.this).getYtPlaylistVideoModels());
                            YTGetWatchListTask.updateList(getChannelId(YTPlaylistVideoActivity.this), ytVideoModel.getList());
                            return ytVideoModel;
                        }
                    }, new TaskRunner.Callback<YTVideoModel>() {
                        @Override
                        public void onComplete(YTVideoModel result) {
                            // TextUtils.isEmpty treats a null error as empty, so a null error
                            // counts as success.
                            if (TextUtils.isEmpty(result.getError())) {
                                populateList(YTPlaylistVideoActivity.this, result.getList());
                            } else {
                                Toast.makeText(YTPlaylistVideoActivity.this.getActivity(YTPlaylistVideoActivity.this), result.getError(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } else {
                    Toast.makeText(YTPlaylistVideoActivity.this.getActivity(YTPlaylistVideoActivity.this), "Error, Please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setUpRecyclerView() {
        llNoData = findViewById(R.id.ll_no_data);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this same playList instance, which populateRecyclerView later refills.
        mAdapter = new YTVideoAdapter(this, YTType.PLAYLIST, playList, new OnItemClickListener<YTVideoModel>() {
            @Override
            public void onItemClick(YTVideoModel item, YTType type) {
                // A PLAYLIST item opens by playlist id, passing the item's videoId as that id; a
                // VIDEO item is wrapped in a one-item list and played from index 0.
                if (item.getYtType() == YTType.PLAYLIST) {
                    YTUtility.openInternalYoutubeByPlaylistId(getActivity(YTPlaylistVideoActivity.this), getHost(YTPlaylistVideoActivity.this), item.getTitle(), item.getVideoId());
                } else if (item.getYtType() == YTType.VIDEO) {
                    // This local list shadows the field, so the list on screen is not changed.
                    ArrayList<YTVideoModel> playList = new ArrayList<>(1);
                    playList.add(item);
                    YTUtility.openInternalYoutubePlaylistPlayer(getActivity(YTPlaylistVideoActivity.this), getHost(YTPlaylistVideoActivity.this), item.getTitle(), 0, playList);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);

        mySwipeRefreshLayout = findViewById(R.id.swipe_refresh);
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(YTPlaylistVideoActivity.this);
            }
        });

    }

    /**
     * Static entry point used by the refresh listener to reach the private loadData.
     */
    static void refreshData(YTPlaylistVideoActivity ytPlaylistVideoActivity) {
        ytPlaylistVideoActivity.loadData();
    }

    private void setupToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The toolbar is hidden when playerName is null or empty; the back navigation listener is
        // set only when the toolbar is shown.
        if (!TextUtils.isEmpty(playerName)) {

            toolbar.setTitle(playerName);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible; on the first start the request has not
        // returned yet, so the list is empty and updateList does nothing.
        updateList();
    }

    /**
     * These static accessors expose private fields and methods to the anonymous classes, each
     * taking the activity as its argument.
     */
    static View getLlNoData(YTPlaylistVideoActivity ytPlaylistVideoActivity) {
        return ytPlaylistVideoActivity.llNoData;
    }

    static YTOtherProperty getOtherProperty(YTPlaylistVideoActivity ytPlaylistVideoActivity) {
        return ytPlaylistVideoActivity.property;
    }

    static void populateList(YTPlaylistVideoActivity ytPlaylistVideoActivity, ArrayList<YTVideoModel> list) {
        ytPlaylistVideoActivity.populateRecyclerView(list);
    }

    static String getHost(YTPlaylistVideoActivity ytPlaylistVideoActivity) {
        return ytPlaylistVideoActivity.host;
    }

    static ArrayList getPlayList(YTPlaylistVideoActivity ytPlaylistVideoActivity) {
        return ytPlaylistVideoActivity.playList;
    }

    static Activity getActivity(YTPlaylistVideoActivity playlistVideoActivity) {
        return playlistVideoActivity.activity;
    }

    /**
     * Clearing and refilling keeps the same list instance the adapter holds; notifyDataSetChanged
     * then redraws every row.
     */
    private void populateRecyclerView(ArrayList<YTVideoModel> videoModels) {
        playList.clear();
        playList.addAll(videoModels);
        mAdapter.notifyDataSetChanged();
    }

    static String getChannelId(YTPlaylistVideoActivity playlistVideoActivity) {
        return playlistVideoActivity.channelId;
    }

    private void updateList() {
        // Skips the task when nothing is shown; on success the adapter is told to redraw, after a
        // null check on the adapter.
        if (playList.size() > 0) {
            // The task receives the shown list and is run with the channel id.
            new YTGetWatchListTask(playList).execute(channelId, new Response.Status<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (getAdapter(YTPlaylistVideoActivity.this) != null) {
                        getAdapter(YTPlaylistVideoActivity.this).notifyDataSetChanged();
                    }
                }
            });
        }
    }


    static YTVideoAdapter getAdapter(YTPlaylistVideoActivity ytPlaylistVideoActivity) {
        return ytPlaylistVideoActivity.mAdapter;
    }
}
