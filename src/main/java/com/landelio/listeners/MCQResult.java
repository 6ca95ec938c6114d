package com.landelio.listeners;

import com.landelio.bean.MCQTestEntity;
import com.landelio.util.piechart.PieHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract between the result screen and its presenter.
 */
public interface MCQResult {

    interface Presenter {
        /**
         * Answer of TaskFetchTestResumeStatus: whether a paused attempt of the test is stored.
         */
        void onResumeStatus(boolean isResumeAvailable);

        /**
         * Answer of TaskUpdateTestResult once the result row is complete.
         */
        void onResultUpdated();
    }

    interface View {
        void handleQueData(ArrayList<Integer> status);

        void setDataInViews(String title, String correct, String wrong, String skip, String scoreRank, String ans);

        void onHideBottomButtons();

        void onPlayingMode();

        void setTime(String timeTakenValue);

        void onHandleRanking(String rank, String rankTotal);

        void setChartBrief(ArrayList<PieHelper> pieHelperArrayList);

        void setChartAccuracy(ArrayList<PieHelper> pieHelperArrayList, String accuracy);

        void setChartScore(boolean isLock, ArrayList<PieHelper> pieHelperArrayList, String score);

        void isResumeAvailable(boolean status);

        void onStartShimmerAnimation();

        void onStopShimmerAnimation();

        void setReformEffect(List<MCQTestEntity> data);
    }
}
