package gk.gkcurrentaffairs.listeners;

import com.helper.callback.NetworkListener;

import gk.gkcurrentaffairs.bean.ClassModel;

import java.util.ArrayList;

/**
 * Callbacks of the app's loaders.
 */
public interface AppCallback {

    /**
     * Sub categories of a category: the list with the category itself, a request to refresh from
     * the server, or a failure.
     */
    interface SubCatCallback {
        void onSuccess(ArrayList<ClassModel> list, ClassModel classModel);

        void onDataRefreshFromServer(boolean fromServer);

        void onFailure(Exception e);

        default void onRetry(NetworkListener.Retry retry) {
        }
    }
}
