package com.landelio.activity.play;

/**
 * Speed test: the sub categories of "cat_id" (single pick, play mode, as MCQClassUtil and
 * MCQPlayOptionFragment open it); a tap starts 20 random questions of the picked sub category with
 * an open clock that counts up, so the result shows how fast they were answered.
 */
public class MCQSpeedTestActivity extends MCQSelectCategoryActivity {

    /**
     * 0: no time limit, the test clock counts the time taken.
     */
    @Override
    protected int getTestTime() {
        return 0;
    }
}
