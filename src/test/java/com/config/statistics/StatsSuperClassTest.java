/*
 * Tests how StatsSuperClass screens share one static path of statistics levels. A screen opened
 * from another starts from the parent's levels, and destroying a child built with
 * setEnableOnDestroyMethod gives the parent's path back. Levels are read by decoding the encoded
 * JSON into a comma-joined list of ids.
 */
package com.config.statistics;

import static org.junit.Assert.assertEquals;

import com.config.statistics.model.StatisticsLevel;
import com.config.statistics.util.StatsJsonCreator;
import com.config.util.EncryptData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsSuperClassTest {

    @Before
    public void clearCurrentPath() throws Exception {
        // currentPath is static and shared by all instances, so it is emptied before each test.
        // Otherwise levels left from an earlier test would come before the expected ids.
        Field field = StatsSuperClass.class.getDeclaredField("currentPath");
        field.setAccessible(true);
        ((List<?>) field.get(null)).clear();
    }

    /**
     * Levels with ids 1 and 2 give "1,2"; no levels give an empty string.
     */
    private static String ids(String encoded) {
        StringBuilder ids = new StringBuilder();
        for (StatisticsLevel level : StatsJsonCreator.fromJson(EncryptData.decode(encoded)).getLevels()) {
            ids.append(ids.length() == 0 ? "" : ",").append(level.getId());
        }
        return ids.toString();
    }

    /** A screen opened from another starts from its path; leaving it gives the path back. */
    @Test
    public void childStartsFromParentPathAndLeavingRestoresIt() {
        StatsSuperClass category = new StatsSuperClass(null);
        category.onCreateStats(null);
        category.addStatistics(new StatisticsLevel(1, "GK"));

        StatsSuperClass subCategory = new StatsSuperClass(null).setEnableOnDestroyMethod();
        subCategory.onCreateStats(null);
        subCategory.addStatistics(new StatisticsLevel(2, "Polity"));
        // true gives the inherited path as well, "1,2", while false gives only this screen's own
        // level, "2".
        assertEquals("1,2", ids(subCategory.getStatistics(true)));
        assertEquals("2", ids(subCategory.getStatistics(false)));
        // a level asked for without keeping it does not stay in the path
        assertEquals("1,2,3", ids(subCategory.getStatisticsWithoutMaintainState(new StatisticsLevel(3, "Test"), "content")));
        assertEquals("1,2", ids(subCategory.getStatistics(true)));

        // After the child is destroyed, a new screen starts from the parent's path alone, "1".
        subCategory.onDestroyStats();
        StatsSuperClass article = new StatsSuperClass(null);
        article.onCreateStats(null);
        assertEquals("1", ids(article.getStatistics(true)));
    }
}
