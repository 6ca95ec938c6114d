package gk.mokerlib.paid.util;

/**
 * The outcome of one step of the module's entry (language, exam selection).
 */
public interface OnActionCallBack {
    void onSuccess();

    void onFailure(Exception exception);
}
