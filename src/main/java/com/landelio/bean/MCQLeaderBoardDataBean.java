/*
 * Gson model of a leaderboard response, read through getters only. It holds the asking user's
 * rank, a total count, and the ranked entries, each with a rank, user id, name, image and score.
 * Keys missing from the response leave 0 or null.
 */
package com.landelio.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The leaderboard of one category (get-user-leaderboard-rankingrank): the ranked users and the
 * asking user's own place.
 */
public class MCQLeaderBoardDataBean {

    @SerializedName("user_rank")
    private int userRank;
    @SerializedName("total_count")
    private int totalCount;
    /**
     * Null when the response has no ranking key, so callers must check it before iterating.
     */
    @SerializedName("ranking")
    private List<Ranking> rankingList;

    public int getUserRank() {
        return userRank;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<Ranking> getRankingList() {
        return rankingList;
    }

    public static class Ranking {
        @SerializedName("rank")
        private int rank;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("name")
        private String name;
        @SerializedName("image")
        private String image;
        /**
         * Parsed as a double, so scores may be fractional and should be formatted before display.
         */
        @SerializedName("score")
        private double score;

        public int getRank() {
            return rank;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public double getScore() {
            return score;
        }
    }
}
