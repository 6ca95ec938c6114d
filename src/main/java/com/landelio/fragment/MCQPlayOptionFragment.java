/*
 * Shows the play menu for one category. The MCQCategoryProperty comes from the fragment arguments;
 * if it is absent, a toast is shown and the host activity is finished. Six tiles share one click
 * handler, and their icons and labels can be overridden from the property's resource maps. Most
 * tiles start another activity with the property in the intent. The play tile downloads 20 random
 * questions, stores them in PlayData, opens a mock test and finishes the host. onCreateView
 * captures the activity before reading the arguments, so invalidProperty can finish it. onStart
 * refreshes the stored play level that sets the test time.
 */
package com.landelio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.landelio.MCQSdk;
import com.landelio.R;
import com.landelio.activity.play.MCQIntermediateActivity;
import com.landelio.activity.play.MCQSelectCategoryActivity;
import com.landelio.activity.play.MCQSpeedTestActivity;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.util.MCQClassUtil;
import com.landelio.util.MCQConstant;
import com.landelio.util.MCQPreferences;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;
import com.landelio.util.PlayData;

import java.util.HashMap;
import java.util.List;

public class MCQPlayOptionFragment extends Fragment implements View.OnClickListener {
    private Activity activity;
    private MCQCategoryProperty categoryProperty;
    private int catId, level = 1;
    private String title, query;

    private View mainLayout;

    private View view;

    /**
     * Launches the given activity with only the category property as an extra.
     */
    private void callNextAct(Class cls) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("cat_property", categoryProperty);
        startActivity(intent);
    }

    private void handleMCQ() {
        // The query is kept in the field so the onDownload callback can reuse it; for example,
        // catId 7 gives "cat_id=7".
        query = "cat_id=" + catId;
        // isPlay is true only when the host equals "gk_main_host", ignoring case; a null host
        // gives false.
        boolean isPlay = categoryProperty.getHost() != null && categoryProperty.getHost().equalsIgnoreCase("gk_main_host");
        MCQSdk.getInstance()
                .getMcqTestHandler(activity)
                .downloadRandomMcqQue(categoryProperty.getHost(),
                        isPlay, "" + catId, query, 20, new MCQCallback.OnDownload() {
                            @Override
                            public void onDownload(List<MCQBaseMockTestBean> list, MCQResultDataBean resultDataBean) {
                                // A null list opens nothing and shows no message.
                                if (list != null) {
                                    openMCQActivity(list, query);
                                }
                            }

                            @Override
                            public void openMCQ(boolean canAccess, String testQuery) {
                                // This path passes a null list, so openMCQActivity builds the test
                                // with fetchFromCache set to true.
                                if (canAccess) {
                                    openMCQActivity(null, testQuery);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                // The activity is checked for null before the error message is
                                // shown.
                                if (activity != null) {
                                    MCQUtil.showToastCentre(activity, e.getMessage());
                                }
                            }
                        });
    }

    private void initDataFromArg() {
        if (getArguments() != null && getArguments().getSerializable("cat_property") != null) {
            categoryProperty = (MCQCategoryProperty) getArguments().getSerializable("cat_property");
            if (categoryProperty != null) {
                // The flag is set on the same object that every later intent carries, so launched
                // screens see it as a subcategory.
                categoryProperty.setSubCat(true);
                initObjects();
                return;
            }
        }
        // Reached when the arguments are missing or hold no property.
        invalidProperty();
    }

    private void initObjects() {
        catId = categoryProperty.getCatId();
        title = categoryProperty.getTitle();
    }

    private void initView() {
        mainLayout = view.findViewById(R.id.layout_main);
        view.findViewById(R.id.ll_study).setOnClickListener(this);
        view.findViewById(R.id.ll_play_by_cat).setOnClickListener(this);
        view.findViewById(R.id.ll_training).setOnClickListener(this);
        view.findViewById(R.id.ll_challenge).setOnClickListener(this);
        view.findViewById(R.id.ll_play).setOnClickListener(this);
        view.findViewById(R.id.ll_speed_test).setOnClickListener(this);

        // initView still runs after invalidProperty, so the listeners are set but the tile
        // overrides are skipped; onClick ignores clicks while the property is null.
        if (categoryProperty == null) {
            return;
        }
        // you can customize here both name and icon
        HashMap imageRes = categoryProperty.getImageRes();
        // The entry under PLAY_MENU_DETAIL holds this screen's custom icons (int[]) and names
        // (String[]).
        Integer playOptionKey = MCQConstant.PLAY_MENU_DETAIL;
        // The int[] entry sets the tile icons; the String[] entry under the same key sets the
        // labels.
        if (imageRes != null && categoryProperty.getImageRes().get(playOptionKey) != null) {
            updateViews(categoryProperty.getImageRes().get(playOptionKey));
        }
        if (categoryProperty.getTitleRes() != null && categoryProperty.getTitleRes().get(playOptionKey) != null) {
            updateViews(categoryProperty.getTitleRes().get(playOptionKey));
        }
    }

    private void invalidProperty() {
        MCQUtil.showToastCentre(activity, "Invalid category property");
        if (activity != null) {
            activity.finish();
        }
    }

    private void openCategory(String tittle, boolean isMultiple) {
        Intent intent;
        // isMultiple chooses between the category-selection screen and the speed test; both
        // receive the same extras.
        if (isMultiple) {
            intent = new Intent(activity, MCQSelectCategoryActivity.class);
        } else {
            intent = new Intent(activity, MCQSpeedTestActivity.class);
        }
        intent.putExtra("cat_id", catId);
        intent.putExtra("is_multiple", false);
        intent.putExtra("is_play", true);
        intent.putExtra("cat_property", categoryProperty);
        intent.putExtra("Title", tittle);
        startActivity(intent);
    }

    /**
     * The list goes into PlayData before the test opens. The local categoryProperty shadows the
     * field and carries testQuery. The host activity is finished after the launch.
     */
    private void openMCQActivity(List<MCQBaseMockTestBean> list, String testQuery) {
        PlayData.setList(list);
        MCQCategoryProperty categoryProperty = MCQUtil.getCatProperty(this.categoryProperty, catId, testQuery);

        // fetchFromCache is true only when list is null (the openMCQ path) and false after a fresh
        // download.
        MCQSdk.getInstance().openMockTest(activity, getMockHomeBean(list == null), categoryProperty, false, true);
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Builds the test settings: no negative marking, one mark per question and answers visible.
     * The time comes from level, which is 1 until onStart reads the stored value.
     */
    private MCQMockHomeBean getMockHomeBean(boolean fetchFromCache) {
        MCQMockHomeBean mockHomeBean = new MCQMockHomeBean();
        mockHomeBean.setNegativeMarking(0.0);
        mockHomeBean.setTestMarks(0.0);
        mockHomeBean.setSeeAnswer(true);
        mockHomeBean.setTestTime(MCQUtil.getTimeForPlayLevel(level));
        mockHomeBean.setQuestMarks(1.0);
        mockHomeBean.setTitle(title);
        mockHomeBean.setId(catId);
        mockHomeBean.setFetchFromCache(fetchFromCache);
        return mockHomeBean;
    }

    /**
     * Tags are 1-based, so names[0] goes to the view tagged "tv_play_option_1". Each array index
     * needs a view with a matching tag under mainLayout.
     */
    private void updateViews(String[] names) {
        if (names != null && mainLayout != null) {
            for (int i = 1; i <= names.length; i++) {
                TextView textView = mainLayout.findViewWithTag("tv_play_option_" + i);
                textView.setText(names[i - 1]);
            }
        }
    }

    /**
     * Same 1-based tag mapping as the names overload: drawables[0] goes to "iv_play_option_1".
     */
    private void updateViews(int[] drawables) {
        if (drawables != null && mainLayout != null) {
            for (int i = 1; i <= drawables.length; i++) {
                ImageView imageView = mainLayout.findViewWithTag("iv_play_option_" + i);
                imageView.setImageResource(drawables[i - 1]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored when no valid property was loaded.
        if (categoryProperty != null) {
            int i = v.getId();
            if (i == R.id.ll_study) {
                callNextAct(MCQClassUtil.getMockCategoryActivityClass(activity));
            } else if (i == R.id.ll_play_by_cat) {
                openCategory("Play By Category", true);
            } else if (i == R.id.ll_training) {
                // Training and Challenge both open the intermediate screen and differ only in the
                // boolean sent as "data".
                callNextAct(true, "Training", categoryProperty.getCatId());
            } else if (i == R.id.ll_challenge) {
                callNextAct(false, "Challenge", categoryProperty.getCatId());
            } else if (i == R.id.ll_play) {
                handleMCQ();
            } else if (i == R.id.ll_speed_test) {
                openCategory("Speed Test", false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(MCQTemplate.get().getFragmentPlayOption(), container, false);
        activity = getActivity();
        initDataFromArg();
        initView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // view was set in onCreateView. The level is re-read on every start, so the label and any
        // later test time follow the stored value.
        TextView playGame = view.findViewById(R.id.play_game);
        level = MCQPreferences.getPlayLevel(activity, catId);
        playGame.setText("Current level : " + level);
    }

    private void callNextAct(boolean isMultiple, String tittle, int catId) {
        Intent intent = new Intent(activity, MCQIntermediateActivity.class);
        intent.putExtra("data", isMultiple);
        intent.putExtra("cat_id", catId);
        intent.putExtra("cat_property", categoryProperty);
        intent.putExtra("Title", tittle);
        startActivity(intent);
    }
}
