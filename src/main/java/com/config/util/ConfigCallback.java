package com.config.util;

public interface ConfigCallback {

    /**
     * Source of the buffered statistics that StatsNetworkManager uploads.
     */
    interface StatsDataListener {
        void clear();

        /**
         * The encoded stats payload, or null/empty when nothing is buffered.
         */
        String getFinalStatsData();

        boolean isDataAvailable();
    }
}
