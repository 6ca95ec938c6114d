/*
 * Shows the home page as a reorderable RecyclerView of HomePageModel blocks and keeps their order
 * in step with saved ranks and user preferences. onCreateView builds the list, loads the cached
 * copy through loadFromMemory and then calls registerReceiverConfig, which fetches fresh data with
 * fetchHomePageData and registers for language changes. Each successful fetch stores the image
 * path and runs loadFromMemory again. loadFromMemory parses the cached JSON through TaskRunner,
 * then reorders and renumbers the blocks, and loadList swaps the result into rankList. rankList is
 * the same list instance the adapter displays.
 */
package gk.gkcurrentaffairs.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.config.config.ConfigManager;
import com.droidhelios.swipedrag.SwipeDragHelper;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.NetworkListener;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;
import com.helper.util.GsonParser;
import com.helper.util.ListMaintainer;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.activity.UserPreferenceActivity;
import gk.gkcurrentaffairs.adapter.HomeDynamicListAdapter;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.bean.HomePageExtraData;
import gk.gkcurrentaffairs.bean.HomeSubCatModel;
import gk.gkcurrentaffairs.model.HomePageModel;
import gk.gkcurrentaffairs.setting.SettingPreference;
import gk.gkcurrentaffairs.util.Constants;
import gk.gkcurrentaffairs.util.SharedPrefUtil;
import gk.gkcurrentaffairs.util.SupportUtil;
import gk.gkcurrentaffairs.util.UserPreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class HomeDynamicFragment extends BaseFragmentGK implements HomeDynamicListAdapter.OnCustomClick, AppApplication.OnLanguageChangedCallBack {
    /**
     * First index that getLastUnblockPosition scans, and its fallback, so preferred blocks are
     * moved no higher than the fourth slot.
     */
    private static final int USER_PREFERENCE_CHANGE_POSITION = 3;
    /**
     * Block ids matched in updateExamTargetAndPDFCoursesSequence; the English or Hindi id is
     * picked by the current language setting.
     */
    private static final int ENG_EXAM_TARGET_QUE_ID = 5;
    private static final int HINDI_EXAM_TARGET_QUE_ID = 14;
    private static final int ENG_PDF_COURSES_ID = 6;
    private static final int HINDI_PDF_COURSES_ID = 15;
    private View layoutNoData;
    private HomeDynamicListAdapter mAdapter;
    private SwipeDragHelper swipeDragHelper;
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced;
     * onRetry and showNoData treat a non-empty list as content already on screen.
     */
    private final List<HomePageModel> rankList = new ArrayList<>();
    private boolean isRunnable = true;
    /**
     * Exam target and PDF course blocks keep this many leading subcategories plus their last one
     * once they grow past RECENT_LIST_SIZE + 1.
     */
    private static final int RECENT_LIST_SIZE = 3;
    private Activity activity;
    /**
     * Makes the preference screen open at most once per fragment instance, even though each fetch
     * calls handleUserPreferences.
     */
    private boolean isFirstHitPreference = true;
    /**
     * Stops a second config-loaded listener from being registered while one is still pending.
     */
    private boolean isWaitingForConfig = false;

    public HomeDynamicFragment() {
    }

    private void fetchHomePageData() {
        if (activity == null) return;
        ConfigManager configManager = AppApplication.getInstance().getConfigManager();
        // getHomeData below still runs while the config is missing; the listener only adds one
        // later retry.
        if (!configManager.isConfigLoaded() && !isWaitingForConfig) {
            // a call made before the config has loaded is made again once it has
            isWaitingForConfig = true;
            configManager.getNetworkMonitor().setOnConfigLoadedList(isLoaded -> {
                // Returns true while the config is not loaded and false once it has been handled.
                if (!isLoaded) return true;
                isWaitingForConfig = false;
                // Skipped if the fragment was detached while it waited, because the refetch uses
                // the activity and the views.
                if (isAdded()) fetchHomePageData();
                return false;
            });
        }
        SupportUtil.getHomeData(activity, swipeDragHelper, new SupportUtil.OnHomePageExtraData() {
            @Override
            public void onHomePageExtraData(HomePageExtraData homePageExtraData) {
                if (homePageExtraData != null && homePageExtraData.getHomeList() != null) {
                    SharedPrefUtil.setHomeImagePath(activity, homePageExtraData.getImagePath());
                    handleUserPreferences();
                    // Reloads from the shared preferences cache, so getHomeData is expected to
                    // have written the new list there.
                    loadFromMemory();
                } else {
                    showNoData();
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry retry) {
                // Keeps the list already on screen instead of covering it with the retry view.
                if (rankList != null && rankList.size() > 0)
                    return;

                BaseUtil.showNoDataRetry(layoutNoData, retry);
            }
        });
    }

    private void handleUserPreferences() {
        if (isFirstHitPreference && !UserPreferenceManager.isPreferenceSaved(activity)) {
            isFirstHitPreference = false;
            UserPreferenceActivity.open(activity);
        }
    }

    private void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.mRecyclerView);
        layoutNoData = view.findViewById(R.id.layout_empty_state);

        // Exceptions thrown during child layout are caught and printed, so a failed layout pass
        // does not end the app.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The adapter wraps rankList itself, and drag is turned off for the first two positions.
        swipeDragHelper = SwipeDragHelper.Builder(recyclerView, mAdapter = new HomeDynamicListAdapter(activity, rankList, this))
                .setDisableDragPositionList(Arrays.asList(0, 1));
        mAdapter.setSwipeDragHelper(swipeDragHelper);
        recyclerView.setAdapter(mAdapter);
    }

    private void loadFromMemory() {
        // Must run after initView, since call() reads swipeDragHelper. If the cache is empty or
        // not parseable to a list, call() returns null and loadList leaves the current list as it
        // is.
        TaskRunner.getInstance().executeAsync(new Callable<List<HomePageModel>>() {

            @Override
            public List<HomePageModel> call() throws Exception {
                String string = SharedPrefUtil.getHomeListData(activity);
                List<HomePageModel> rankList = GsonParser.getGson().fromJson(string, new TypeToken<List<HomePageModel>>() {
                }.getType());
                if (rankList != null) {
                    // Copies each saved rank onto the block with the same id; the first match
                    // wins, and blocks with no saved rank keep their parsed rank.
                    List<HomePageModel> savedRanks = swipeDragHelper.getListUtil().getRankList(new TypeToken<List<HomePageModel>>() {
                    });
                    if (savedRanks != null) {
                        for (HomePageModel listData : rankList) {
                            for (HomePageModel recentRank : savedRanks) {
                                if (listData.getId() == recentRank.getId()) {
                                    listData.setRank(recentRank.getRank());
                                    break;
                                }
                            }
                        }
                    }

                    // Sorts in ascending rank order. The steps that follow depend on this order,
                    // and the list is renumbered last.
                    Collections.sort(rankList, (o1, o2) -> Integer.valueOf(o1.getRank()).compareTo(Integer.valueOf(o2.getRank())));
                    updateExamTargetAndPDFCoursesSequence(activity, rankList);
                    if (!UserPreferenceManager.isPreferenceCustomized(activity))
                        updateListRankAccordingToPreferences(activity, swipeDragHelper, rankList);
                    resettingListRankDuplicacy(rankList);
                }
                return rankList;
            }

            // Renumbers ranks 1..n in list order and clears each changePosition flag; ranks [2, 2,
            // 7] become [1, 2, 3]. The ++i inside setRank also advances the loop, so i - 1 is the
            // same item.
            private void resettingListRankDuplicacy(List<HomePageModel> list) {
                for (int i = 0; i < list.size(); ) {
                    list.get(i).setRank(++i);
                    list.get(i - 1).setChangePosition(false);
                }
            }

            private void updateListRankAccordingToPreferences(Context activity, SwipeDragHelper swipeDragHelper, List<HomePageModel> rankList) {
                List<String> selectedCategoryList = UserPreferenceManager.getSelectionCategoryIds(activity);
                // For each selected id only the first block with that id is handled.
                for (String selectedCatId : selectedCategoryList) {
                    for (int i = 0; i < rankList.size(); i++) {
                        if (selectedCatId.equals(String.valueOf(rankList.get(i).getId()))) {
                            boolean isPreferred = selectedCategoryList.contains(String.valueOf(rankList.get(i).getId()));
                            if (!rankList.get(i).isBlockedChangePos() && isPreferred) {
                                // A block not yet blocked is marked, moved to the first unblocked
                                // slot at or after index 3, and everything from that slot down is
                                // renumbered. Example: six unblocked blocks ranked 1..6 with the
                                // selection at index 5 give unblockIndex 3 and start rank 4; after
                                // the move, indexes 3..5 get ranks 5, 6, 7. Later selections stack
                                // below it in selection order, because slot 3 is now blocked.
                                int unblockIndex = getLastUnblockPosition(rankList);
                                int unblockIndexRank = rankList.get(unblockIndex).getRank();
                                rankList.get(i).setBlockedChangePos(true);
                                HomePageModel homePageModel = rankList.get(i);
                                rankList.remove(i);
                                rankList.add(unblockIndex, homePageModel);
                                for (int j = unblockIndex; j < rankList.size(); j++) {
                                    rankList.get(j).setRank(++unblockIndexRank);
                                }
                                break;
                            } else if (rankList.get(i).isBlockedChangePos() && !isPreferred) {
                                rankList.get(i).setBlockedChangePos(false);
                                break;
                            }
                            break;
                        }
                    }
                }
                // The reordered list is saved through the swipe helper, and the next load reads
                // these ranks back as savedRanks.
                swipeDragHelper.getListUtil().saveRankList(activity, rankList, new TypeToken<List<HomePageModel>>() {
                });
            }

            // Returns the first index at or after USER_PREFERENCE_CHANGE_POSITION that is not
            // blocked, or that position itself when every later block is blocked.
            private int getLastUnblockPosition(List<HomePageModel> rankList) {
                for (int i = USER_PREFERENCE_CHANGE_POSITION; i < rankList.size(); i++) {
                    if (!rankList.get(i).isBlockedChangePos()) {
                        return i;
                    }
                }
                return USER_PREFERENCE_CHANGE_POSITION;
            }

            private void updateExamTargetAndPDFCoursesSequence(Context activity, List<HomePageModel> rawResponseList) {
                List<HomeSubCatModel> homeItemSelectionList = UserPreferenceManager.getHomeItemSelections(activity);
                boolean isEnglish = SettingPreference.isLanguageEnglish(activity);
                if (homeItemSelectionList.size() > 0) {
                    for (HomePageModel homePageModel : rawResponseList) {
                        if (homePageModel.getId() == isExamTargetQueId(isEnglish) ||
                                homePageModel.getId() == isPDFCoursesId(isEnglish)) {
                            // For each recorded selection that belongs to this block, any
                            // subcategory with the same catId is dropped and the selection is put
                            // at the front. The last selection in the loop therefore ends up
                            // first.
                            for (HomeSubCatModel item : homeItemSelectionList) {
                                if (homePageModel.getId() == item.getHomepageBlockId()) {
                                    for (HomeSubCatModel rawItem : homePageModel.getSubCategory()) {
                                        if (rawItem.getCatId() == item.getCatId()) {
                                            homePageModel.getSubCategory().remove(rawItem);
                                            break;
                                        }
                                    }
                                    homePageModel.getSubCategory().add(0, item);
                                }
                            }
                            // Trims a long block to its first three subcategories plus its last
                            // one; [a, b, c, d, e, f] becomes [a, b, c, f].
                            if (homePageModel.getSubCategory().size() > RECENT_LIST_SIZE + 1) {
                                HomeSubCatModel homeSubCatModel = homePageModel.getSubCategory().get(homePageModel.getSubCategory().size() - 1);
                                List<HomeSubCatModel> list = homePageModel.getSubCategory().subList(0, RECENT_LIST_SIZE);
                                list.add(homeSubCatModel);
                                homePageModel.setSubCategory(list);
                            }
                        }
                    }
                }
            }
        }, new TaskRunner.Callback<List<HomePageModel>>() {
            @Override
            public void onComplete(List<HomePageModel> result) {
                loadList(result, false);
            }
        });
    }

    private int isExamTargetQueId(boolean isEnglish) {
        return isEnglish ? ENG_EXAM_TARGET_QUE_ID : HINDI_EXAM_TARGET_QUE_ID;
    }

    private int isPDFCoursesId(boolean isEnglish) {
        return isEnglish ? ENG_PDF_COURSES_ID : HINDI_PDF_COURSES_ID;
    }

    /**
     * With emptyStateWhenRequired false, a null or empty result keeps the current list and shows
     * no empty state; the only caller passes false.
     */
    private void loadList(List<HomePageModel> rawResponseList, boolean emptyStateWhenRequired) {
        if (rawResponseList != null && rawResponseList.size() > 0) {
            BaseUtil.showNoData(layoutNoData, View.GONE);
            rankList.clear();
            rankList.addAll(rawResponseList);
            if (mAdapter != null) {
                // In Hindi the fourth subcategory of the first block is removed after each copy,
                // because the list is rebuilt from the cache every time.
                if (activity != null && SupportUtil.isHindi(activity))
                    rankList.get(0).getSubCategory().remove(3);
                mAdapter.setImagePath(SharedPrefUtil.getHomeImagePath(activity));
                mAdapter.notifyDataSetChanged();
            }
        } else {
            if (!emptyStateWhenRequired)
                return;

            showNoData();
        }
    }

    private void showNoData() {
        // The empty state appears only when nothing has been shown yet.
        if (rankList.size() == 0) {
            BaseUtil.showNoData(layoutNoData, View.VISIBLE);
        }
    }

    private void addTestingLiveExamItem(List<HomePageModel> rawResponseList) {
        if (rawResponseList == null) return;

        HomePageModel recentCat = new HomePageModel();
        recentCat.setRank(2);
        recentCat.setItemType(Constants.TYPE_LIVE_EXAM);
        recentCat.setSubCategory(new ArrayList<>());
        HomeSubCatModel homeSubCatModel1 = new HomeSubCatModel();
        homeSubCatModel1.setItemType(Constants.TYPE_LIVE_EXAM);
        recentCat.getSubCategory().add(homeSubCatModel1);
        rawResponseList.add(1, recentCat);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // activity must be set before initView, because the adapter and the layout manager are
        // built with it.
        activity = getActivity();
        initView(v);
        loadFromMemory();
        registerReceiverConfig();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCustomClick(int parentLiveCat, HomeSubCatModel homeCurrentAffairsItem) {
        if (homeCurrentAffairsItem == null) {
            return;
        }
        CategoryProperty categoryProperty = SupportUtil.getCategoryProperty(homeCurrentAffairsItem);
        // Being offline only shows a toast; the selection is still recorded and the category is
        // still opened.
        if (SupportUtil.isNotConnected(activity)) {
            SupportUtil.showToastInternet(activity);
        }
        // Recorded under the HOME_ITEM_SELECTIONS key with the item title.
        ListMaintainer.saveData(activity, UserPreferenceManager.HOME_ITEM_SELECTIONS, homeCurrentAffairsItem, homeCurrentAffairsItem.getTitle());
        SupportUtil.openCategory(activity, parentLiveCat, categoryProperty);
    }

    @Override
    public void onLanguageChanged() {
        registerReceiverConfig();
    }

    public void onPreferenceUpdate() {
        // Reloads only when a preference exists, the order is not customized and the swipe helper
        // holds no saved list. This runs from onResume, so a return from the preference screen can
        // reorder the blocks.
        if (!TextUtils.isEmpty(UserPreferenceManager.getUserPreference(activity)) && !UserPreferenceManager.isPreferenceCustomized(activity)) {
            if (swipeDragHelper != null && swipeDragHelper.getListUtil() != null && TextUtils.isEmpty(swipeDragHelper.getListUtil().getSavedListJsonData(activity))) {
                loadFromMemory();
            }
        }
    }

    @Override
    public void onRefreshFragment() {
        registerReceiverConfig();
    }

    private void registerReceiverConfig() {
        if (activity != null) {
            fetchHomePageData();
            // Registers this fragment under its class name on each call, so onLanguageChanged
            // triggers a fresh fetch.
            AppApplication.getInstance().setOnLanguageChangedCallBacks(this, getClass().getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onPreferenceUpdate();
    }
}
