package gk.mokerlib.paid.listeners;

/**
 * Callback types of the module.
 */
public interface PaidResponse {

    interface Callback<T> {
        void onSuccess(T t);

        void onError(Exception e);

        default void onProgressUpdate(boolean show) {
        }
    }
}
