package gk.mokerlib.paid.activity;

import android.os.Bundle;

/**
 * Opened over the result to show a full-screen ad. The ads SDK shows none here, so the screen
 * closes at once and the result stays in front.
 */
public class ShowFullAdActivity extends BaseAdAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
