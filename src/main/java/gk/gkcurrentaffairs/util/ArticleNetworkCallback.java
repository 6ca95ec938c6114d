/*
 * Handles the reply to a request for a single article and hands the outcome to the optional
 * listener. On success it parses the JSON body into a ServerBean. A background task then stores
 * the bean in the article database and sets SupportUtil.isAritcleSaved. When MCQ tests are
 * available and the article names a nonzero test id, the task links the article to that test. It
 * then adds the bean to SupportUtil's recent list, and only after that does the listener receive
 * true with the bean. A failed request, an empty body, a null parse result or malformed JSON each
 * report false with null.
 */
package gk.gkcurrentaffairs.util;

import android.content.Context;

import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;
import com.helper.task.TaskRunner;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.bean.ServerBean;
import gk.gkcurrentaffairs.stats.article.ArticleStatsCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ArticleNetworkCallback implements ConfigManager.OnNetworkCall {
    final Context context;
    final int catId;
    final boolean isPdf;
    final SupportUtil.onArticleResponse onCustomResponse;

    ArticleNetworkCallback(Context context, int catId, boolean isPdf, SupportUtil.onArticleResponse onCustomResponse) {
        this.context = context;
        this.catId = catId;
        this.isPdf = isPdf;
        this.onCustomResponse = onCustomResponse;
    }

    @Override
    public void onComplete(boolean result, String data) {
        // This runs before the result is checked, so the stats are cleared even when the request
        // failed.
        ArticleStatsCreator.clear(context);
        if (result && !SupportUtil.isEmptyOrNull(data)) {
            try {
                ServerBean serverBean = ConfigManager.getGson().fromJson(data, ServerBean.class);
                if (serverBean != null) {
                    // storeArticles takes a list, so the single parsed bean is wrapped in a
                    // one-element list.
                    List<ServerBean> arrServerBeans = new ArrayList<>(1);
                    arrServerBeans.add(serverBean);
                    // The database and MCQ work runs through TaskRunner. The listener is called
                    // from the completion callback, so it fires only after call() has returned.
                    TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                        @Override
                        public Void call() {
                            AppApplication.getInstance().getArticleDatabase().storeArticles(arrServerBeans);
                            SupportUtil.isAritcleSaved = true;
                            // A non-numeric ads_show or mcq_id string makes parseInt throw, and so
                            // does a null article bean. The exception is caught here, so
                            // addToLastArray and the success callback still run.
                            try {
                                // A count above zero enables ads, so "2" gives true and "0" gives
                                // false. The same flag is passed twice to setArticleToMcqDb.
                                boolean mAds_show = Integer.parseInt(serverBean.getArticleBean().getAds_show()) > 0;
                                boolean isNegative = serverBean.getArticleBean().getIs_neg() == 1;
                                if (ConfigManager.isMcqTestAvailable()) {
                                    long mock_test_id = Integer.parseInt(serverBean.getArticleBean().getMcq_id());
                                    // An id of 0 means the article has no linked test, so no MCQ
                                    // row is written.
                                    if ((mock_test_id != 0)) {
                                        AppApplication.getInstance().getMcqTestHandler().setArticleToMcqDb(mock_test_id, serverBean.getArticleBean().getId(), catId, serverBean.getArticleBean().getTitle(), serverBean.getArticleBean().getImage_thumb(), isNegative, mAds_show, mAds_show, AppApplication.getInstance().isBookmark(), 0);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SupportUtil.addToLastArray(serverBean);
                            return null;
                        }
                    }, new TaskRunner.Callback<Void>() {
                        @Override
                        public void onComplete(Void result) {
                            if (onCustomResponse != null) {
                                onCustomResponse.onCustomResponse(true, serverBean);
                            }
                        }
                    });
                } else {
                    if (onCustomResponse != null) {
                        onCustomResponse.onCustomResponse(false, null);
                    }
                }
            } catch (JsonSyntaxException e) {
                if (onCustomResponse != null) {
                    onCustomResponse.onCustomResponse(false, null);
                }
                e.printStackTrace();
            }


        } else {
            if (onCustomResponse != null) {
                onCustomResponse.onCustomResponse(false, null);
            }
        }
    }
}
