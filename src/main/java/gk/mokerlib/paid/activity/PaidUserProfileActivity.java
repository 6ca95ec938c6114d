package gk.mokerlib.paid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.fragment.UserProfileFragment;
import gk.mokerlib.paid.util.AppConstant;

/**
 * The user's profile page (UserProfileFragment): points, exams, order history, profile edit, FAQ
 * and help.
 */
public class PaidUserProfileActivity extends BaseAdAppCompatActivity {

    private UserProfileFragment fragment;

    /**
     * newTask starts the page in a new task, as the module's other open helpers do; isShowActionBar
     * shows its toolbar.
     */
    public static void open(Activity activity, boolean newTask, boolean isShowActionBar) {
        Intent intent = new Intent(activity, PaidUserProfileActivity.class);
        intent.putExtra(AppConstant.SHOW_ACTION_BAR, isShowActionBar);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_activity_sub_cat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (getIntent().getBooleanExtra(AppConstant.SHOW_ACTION_BAR, true)) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Profile");
        } else {
            toolbar.setVisibility(View.GONE);
        }
        fragment = new UserProfileFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the fragment loads its views and data on its first refresh, once its view exists
        if (fragment.getView() != null) {
            fragment.onRefreshFragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
