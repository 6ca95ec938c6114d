package gk.gkcurrentaffairs.stats.article;

import com.config.statistics.model.StatisticsLevel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One article view for the view statistics: the article id and the path of levels (category, then
 * content) it was reached by.
 */
public class ArticleStatsModel {

    @SerializedName("id")
    @Expose
    private final int id;
    @SerializedName("levels")
    @Expose
    private final List<StatisticsLevel> levels;

    public ArticleStatsModel(int id, List<StatisticsLevel> levels) {
        this.id = id;
        this.levels = levels;
    }
}
