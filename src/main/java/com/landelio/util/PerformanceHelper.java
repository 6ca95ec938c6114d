/*
 * Computes performance figures for lists of test results: whole percentages, 0 to 10 ratings
 * derived from percentages, and a summary row holding highest, lowest and average marks.
 * processServerList fills each list row from a map keyed by test id, runs processTestEntity on it
 * and returns the overall percentage. calculateMaxAndMinPercentage treats its averagePercentage
 * argument as a pass mark. Rows are told apart by the ItemType codes, and only ITEM_TYPE_LIST rows
 * are counted in the processing and summary steps.
 */
package com.landelio.util;

import android.content.Context;

import com.landelio.R;
import com.landelio.bean.MCQTestBean;
import com.landelio.bean.MCQTestEntity;

import java.util.HashMap;
import java.util.List;

public class PerformanceHelper {

    /**
     * Sums over every entity regardless of item type. For example, 7/10 and 12/20 give 1900/30 =
     * 63.3, rounded to 63; an empty list gives 0/0 = NaN, which Math.round turns into 0.
     */
    public static int calculateAverage(List<MCQTestEntity> testInfoList) {
        int totalCorrect = 0;
        int totalQue = 0;
        for (MCQTestEntity entity : testInfoList) {
            totalCorrect += entity.getCorrectQuestCount();
            totalQue += entity.getTotalQuestCount();
        }
        double average = (totalCorrect * 100.0d) / totalQue;
        return (int) Math.round(average);
    }

    /**
     * averagePercentage is the pass mark. Highest is tracked only among rows at or above it, and
     * lowest only among rows below it, with -1 marking that none fell below, which is reported as
     * 0. With a mark of 60 and rows 80, 50 and 40, the result is highest 80, lowest 40, and one
     * pass out of three tests. Returns null if anything throws.
     */
    public static MCQTestEntity calculateMaxAndMinPercentage(Context context, List<MCQTestEntity> testInfoList, int averagePercentage) {
        try {
            MCQTestEntity entity = new MCQTestEntity(ItemType.ITEM_TYPE_SUMMARY, context.getString(R.string.mcq_performance_title_summary));
            int maxPercentage = 0;
            int minPercentage = -1;
            int totalPass = 0;
            int totalTest = 0;
            for (MCQTestEntity testEntity : testInfoList) {
                if (testEntity.getItemType() == ItemType.ITEM_TYPE_LIST) {
                    totalTest++;
                    if (testEntity.getMarksPercent() >= averagePercentage) {
                        totalPass++;
                        if (testEntity.getMarksPercent() > maxPercentage) {
                            maxPercentage = testEntity.getMarksPercent();
                        }
                    } else {
                        if (minPercentage == -1) {
                            minPercentage = testEntity.getMarksPercent();
                        }
                        if (minPercentage > testEntity.getMarksPercent()) {
                            minPercentage = testEntity.getMarksPercent();
                        }
                    }
                }
            }
            entity.setPercentageHighest(Math.round(maxPercentage));
            if (minPercentage == -1) {
                entity.setPercentageLowest(0);
            } else {
                entity.setPercentageLowest(Math.round(minPercentage));
            }
            entity.setPercentageAverage(averagePercentage);
            entity.setCrossedPercentageCount(totalPass);
            entity.setNumberOfTestCount(totalTest);

            return entity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rounds to the nearest whole percent: 2 of 3 gives 66.67, so 67. Zero correct out of zero
     * questions gives NaN, which rounds to 0.
     */
    public static int calculatePercentage(int correctAnswer, int totalQuestion) {
        double number = (correctAnswer * 100.0d) / totalQuestion;
        return (int) Math.round(number);
    }

    /**
     * Legacy boards cap the number at 5. Other boards subtract 5 and give 0 for 5 or less, so 8
     * gives 5 on a legacy board and 3 otherwise.
     */
    public static float getValidRating(int number, boolean isLegacyBoard) {
        if (!isLegacyBoard) {
            if (number <= 5) {
                return 0f;
            }

            number = number - 5;
        } else {
            number = Math.min(number, 5);
        }

        return number;
    }

    /**
     * Mutates each list row in place. It copies title, subcategory name and download state from
     * the map when the test id is found, then derives percentage, rating and formatted times.
     * Returns the percentage over all list rows combined; a row whose processing throws is logged,
     * and its counts are left out if the throw came before they were added.
     */
    public static int processServerList(List<MCQTestEntity> entityList, HashMap<Integer, MCQTestBean> namesMap) {
        int totalCorrect = 0;
        int totalQue = 0;
        for (MCQTestEntity entity : entityList) {
            if (entity.getItemType() == ItemType.ITEM_TYPE_LIST) {
                try {
                    MCQTestBean bean = namesMap.get(entity.getTestId());
                    if (bean != null) {
                        entity.setTestName(bean.getTitle());
                        entity.setTestCategoryName(bean.getSubCatName());
                        entity.setDownloaded(bean.isDownloaded());
                    }
                    processTestEntity(entity);
                    totalCorrect += entity.getCorrectQuestCount();
                    totalQue += entity.getTotalQuestCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return calculatePercentage(totalCorrect, totalQue);
    }

    public static void processTestEntity(MCQTestEntity testEntity) {
        try {
            testEntity.setMarksPercent(calculatePercentage(testEntity.getCorrectQuestCount(), testEntity.getTotalQuestCount()));
            // Reads back the percentage set on the line above, so these two steps must stay in
            // this order.
            testEntity.setRatingCount(ratingCal(testEntity.getMarksPercent()));
            testEntity.setTimeTakenFormatted(DateTimeUtil.convertTimeTaken(testEntity.getTimeTaken()));
            // Overwrites the server createdAt value with its converted form.
            testEntity.setCreatedAt(DateTimeUtil.convertServerDateTime(testEntity.getCreatedAt()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rates by digit count. 100 or more gives 10; two digits give the tens digit, plus 1 off
     * legacy boards, so 73 gives 7 or 8; one digit gives 0 on legacy boards and 1 otherwise. A
     * two-character negative such as -5 fails when parsing the sign and returns 0.
     */
    public static int ratingCal2(int score, boolean isLegacyBoard) {
        try {
            String scoreStr = String.valueOf(score);
            if (scoreStr.length() >= 3) {
                return 10;
            } else if (scoreStr.length() == 2) {
                score = Integer.parseInt(scoreStr.substring(0, 1));
                if (!isLegacyBoard) {
                    score++;
                }

                return score;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
        return isLegacyBoard ? 0 : 1;
    }

    /**
     * Maps a percentage score to a rating from 0 to 10.
     *
     * @param score percentage score used for the rating
     */
    public static int ratingCal(int score) {
        // Each full band of ten above zero adds one: 55 gives 6, 91 gives 10 and exactly 90 gives
        // 9. Scores of 0, 1 and negatives give 0.
        if (score == 0) {
            return 0;
        }
        if (score > 90) {
            return 10;
        } else if (score > 80) {
            return 9;
        } else if (score > 70) {
            return 8;
        } else if (score > 60) {
            return 7;
        } else if (score > 50) {
            return 6;
        } else if (score > 40) {
            return 5;
        } else if (score > 30) {
            return 4;
        } else if (score > 20) {
            return 3;
        } else if (score > 10) {
            return 2;
        } else if (score > 1) {
            return 1;
        }
        return 0;
    }

    //Item Type
    public interface ItemType {
        /**
         * Row type codes compared with getItemType. Only LIST rows are counted by
         * processServerList and calculateMaxAndMinPercentage, and SUMMARY marks the row the latter
         * builds.
         */
        int ITEM_TYPE_LIST = 0;
        int ITEM_TYPE_HEADER = 1;
        int ITEM_TYPE_CHART = 2;
        int ITEM_TYPE_SUMMARY = 3;
        int ITEM_TYPE_PERFORMANCE = 4;
    }
}
