/*
 * Shows the notification inbox. On each resume it asks the app's config notification utility for
 * the stored notifications and rebuilds them as NotificationListBean items in
 * notificationListBeans. The adapter renders that same list, and an empty-state view is toggled to
 * match. Adapter callbacks come back through onCustomClick, which either deletes an entry or opens
 * it and marks it read. Every change mutates the shared list in place and then refreshes the
 * adapter.
 */
package gk.gkcurrentaffairs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.config.util.ConfigNetworkCallback;
import com.helper.task.TaskRunner;
import com.notification.NotificationDataEntity;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.adapter.NotificationListAdapter;
import gk.gkcurrentaffairs.bean.NotificationListBean;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class NotificationListFragment extends Fragment implements NotificationListAdapter.OnCustomClick {

    NotificationListAdapter mAdapter;
    private View view;
    private View llNoData;
    private DbHelper dbHelper;
    private RecyclerView mRecyclerView;
    private Activity activity;
    /**
     * The single list shared with mAdapter; it is always mutated in place, never reassigned.
     */
    private ArrayList<NotificationListBean> notificationListBeans = new ArrayList<NotificationListBean>();


    /**
     * Fetched from the application lazily on first use and cached afterwards.
     */
    private DbHelper getDbHelper() {
        if (dbHelper == null)
            dbHelper = AppApplication.getInstance().getDBObject();
        return dbHelper;
    }

    class DataFromDB {

        public void execute() {
            TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    getDbHelper().callDBFunction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            getDbHelper().fetchNotificationList(notificationListBeans);
                            return null;
                        }
                    });
                    return null;
                }
            }, new TaskRunner.Callback<Void>() {
                @Override
                public void onComplete(Void unused) {
                    handleList();
                }
            });
        }
    }


    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        // Any exception thrown while laying out children is caught and only printed, so layout
        // does not crash the screen.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);

        SwipeRefreshLayout srl = view.findViewById(R.id.srl);
        // Pull-to-refresh is turned off; reloading happens only through onResume.
        srl.setEnabled(false);
        llNoData = view.findViewById(R.id.ll_no_data);
        mAdapter = new NotificationListAdapter(notificationListBeans, NotificationListFragment.this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * With items, it hides the empty view. With none, it shows the empty view with a "No Data"
     * label and hides its image. It reads view, so it needs onCreateView to have run.
     */
    private void handleList() {
        if (notificationListBeans.size() > 0) {
            llNoData.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyDataSetChanged();
            llNoData.setVisibility(View.VISIBLE);
            TextView tv_no_data = view.findViewById(R.id.tv_no_data);
            tv_no_data.setText("No Data");
            view.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
            view.findViewById(R.id.iv_no_data).setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Kept in a field because handleList looks up the empty-state children later.
        view = inflater.inflate(R.layout.fragment_notification, container, false);
        activity = getActivity();
        initView(view);
        return view;
    }

    @Override
    public void onCustomClick(int position, boolean delete) {
        if (delete) {
            // The id is read before the item is removed, since remove shifts every later position.
            deleteNotification(notificationListBeans.get(position).getId());
            notificationListBeans.remove(position);
            mAdapter.notifyDataSetChanged();
            handleList();
        } else {
            // Opening needs a connection; otherwise only an internet toast is shown.
            if (SupportUtil.isConnected(activity)) {
                Intent intent = new Intent();
                try {
                    NotificationListBean bean = notificationListBeans.get(position);
                    // Parses the stored JSON data and passes it to the in-house click handler. Any
                    // exception is caught, which also skips marking the item read.
                    SupportUtil.handleInHouseNotificationClick(AppApplication.getInstance().getConfigNotificationManager().getConfigNotificationUtil().getNotificationData(bean.getData()));
                    // The read state is reported only once per item. Later clicks still open the
                    // notification but do not report again.
                    if (!bean.isClicked()) {
                        AppApplication.getInstance().getConfigNotificationManager().getConfigNotificationUtil().handleNotificationClick(bean.getId());
                        notificationListBeans.get(position).setClicked(true);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                SupportUtil.showToastInternet(activity);
            }
        }
    }

    private void deleteNotification(int id) {
        AppApplication.getInstance().getConfigNotificationManager().getConfigNotificationUtil().deleteNotification(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchDataFromDB();
    }

    private void fetchDataFromDB() {
        // Only the success callback is handled here, so a failed load leaves the list as it was.
        AppApplication.getInstance().getConfigNotificationManager().getConfigNotificationUtil().getNotificationList(new ConfigNetworkCallback<List<NotificationDataEntity>>() {
            @Override
            public void onSuccess(List<NotificationDataEntity> notificationDataEntities) {
                Log.d("onSuccess", notificationDataEntities.toString());
                handleNotificationList(notificationDataEntities);
            }
        });
    }

    /**
     * Rebuilds the list from scratch. is_read equal to 1 marks an item clicked, and any other
     * value leaves it unread. Dates come from DbHelper.getDate applied to updated_at. An empty
     * input leaves the list empty, and handleList then shows the empty view.
     */
    private void handleNotificationList(List<NotificationDataEntity> notificationDataEntities) {
        notificationListBeans.clear();
        if (!notificationDataEntities.isEmpty()) {
            for (NotificationDataEntity notificationEntity : notificationDataEntities) {
                NotificationListBean bean = new NotificationListBean();
                bean.setId(notificationEntity.getId());
                bean.setTitle(notificationEntity.getTitle());
                bean.setData(notificationEntity.getJson_data());
                bean.setClicked(notificationEntity.is_read() == 1 ? true : false);
                bean.setDate(AppApplication.getInstance().getDBObject().getDate(notificationEntity.getUpdated_at()));
                notificationListBeans.add(bean);
            }
        }
        handleList();
    }

    private void markReadNotification(String id, String status) {
        getDbHelper().updateNotificationRead(id, status);
    }


    private void deleteNotificationOld(final int id) {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                getDbHelper().callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        getDbHelper().deleteNotification(id);
                        return null;
                    }
                });
                return null;
            }
        });
    }
}
