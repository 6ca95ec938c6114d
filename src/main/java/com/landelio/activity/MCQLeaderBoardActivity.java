/*
 * Fetches leaderboard data for the logged-in user and the app's package name through
 * MCQNetworkUtil, and shows each ranking as rank, name and score in a RecyclerView. On success the
 * shared list is refilled and the adapter redrawn. A header then shows either a no-ranking message
 * or the user's rank with the total count. The no-data view appears when the list is empty or the
 * request fails. The adapter reads the same list the callback fills, so the list may only change
 * together with a notify call.
 */
package com.landelio.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adssdk.AdsAppCompactActivity;
import com.landelio.R;
import com.landelio.bean.MCQLeaderBoardDataBean;
import com.landelio.listeners.network.MCQNetworkCallback;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.util.MCQConstant;
import com.landelio.util.MCQUtil;
import com.login.LoginSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The ranking of the users of the app over all categories, and the user's own place.
 */
public class MCQLeaderBoardActivity extends AdsAppCompactActivity {

    /**
     * Final and shared by the adapter and the network callback; it is cleared and refilled in
     * place, so the adapter always reads the current object.
     */
    private final List<MCQLeaderBoardDataBean.Ranking> list = new ArrayList<>();
    private RecyclerView.Adapter<Holder> adapter;
    private View llNoData;
    private TextView tvRankHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcq_activity_leader_board);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MCQUtil.setupToolBar(getSupportActionBar(), getString(R.string.mcq_leader_board));
        llNoData = findViewById(R.id.ll_no_data);
        tvRankHeader = findViewById(R.id.tv_rank_header);
        findViewById(R.id.tv_policy).setOnClickListener(v -> MCQUtil.openPolicy(this));
        RecyclerView recyclerView = findViewById(R.id.itemsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The anonymous adapter reads the outer list directly, so getItemCount and
        // onBindViewHolder see whatever the last successful response put there.
        adapter = new RecyclerView.Adapter<Holder>() {
            @NonNull
            @Override
            public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mcq_item_leader_board, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull Holder holder, int position) {
                MCQLeaderBoardDataBean.Ranking ranking = list.get(position);
                holder.tvRank.setText(String.valueOf(ranking.getRank()));
                // An empty or null name falls back to a constant display name, so no row is left
                // blank.
                holder.tvName.setText(!MCQUtil.isEmptyOrNull(ranking.getName()) ? ranking.getName() : MCQConstant.LEADER_BOARD_USER_NAME);
                // Locale.US fixes the decimal separator: a score of 7.5 shows as "7.50" regardless
                // of the device language.
                holder.tvScore.setText(String.format(Locale.US, "%.2f", ranking.getScore()));
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        };
        recyclerView.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // The login SDK's user id is a string and is converted to an int here because the request
        // takes a numeric id.
        int userId = MCQUtil.stringToInt(LoginSdk.getInstance().getUserId());
        MCQNetworkUtil.getInstance(this).fetchLeaderBoardDataFromServer(0, false, userId, getPackageName(), new MCQNetworkCallback<MCQLeaderBoardDataBean>() {
            @Override
            public void onSuccess(MCQLeaderBoardDataBean response) {
                list.clear();
                // A null ranking list counts as empty, which switches the header to the no-ranking
                // message and shows the no-data view.
                if (response.getRankingList() != null) list.addAll(response.getRankingList());
                adapter.notifyDataSetChanged();
                if (list.isEmpty()) {
                    tvRankHeader.setText(MCQConstant.LEADER_BOARD_NO_RANKING_MESSAGE);
                } else {
                    // Example: user rank 5 and total 120 give the rank-header constant, "5", three
                    // spaces, the message constant, then "120".
                    tvRankHeader.setText(MCQConstant.LEADER_BOARD_RANK_HEADER + response.getUserRank() + "   "
                            + MCQConstant.LEADER_BOARD_RANK_HEADER_MESSAGE + response.getTotalCount());
                }
                MCQUtil.showNoData(llNoData, list.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the list and header keep whatever they last showed; only the no-data
                // view is made visible.
                MCQUtil.showNoData(llNoData, View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            OnBackPressedCustom();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Caches the three text views of a row so that binding does not search the row layout again.
     */
    private static class Holder extends RecyclerView.ViewHolder {
        private final TextView tvRank, tvName, tvScore;

        Holder(View itemView) {
            super(itemView);
            tvRank = itemView.findViewById(R.id.tv_rank);
            tvName = itemView.findViewById(R.id.item_tv_title);
            tvScore = itemView.findViewById(R.id.item_tv_score);
        }
    }
}
