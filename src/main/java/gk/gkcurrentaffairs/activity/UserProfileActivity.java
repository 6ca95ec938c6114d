/*
 * Hosts MyProfileFragment in a plain container and passes on whether the profile is editable. The
 * two extras given to open decide that flag, and also whether this screen shows its action bar
 * with an up arrow or hides it. Both flags default to false when the extras are missing.
 */
package gk.gkcurrentaffairs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.fragment.MyProfileFragment;

/**
 * The user's profile on a screen of its own, editable or only shown.
 */
public class UserProfileActivity extends AppCompatActivity {

    /**
     * These keys serve both as intent extras and as the fragment's argument keys.
     */
    private static final String EXTRA_EDITABLE = "is_profile_editable";
    private static final String EXTRA_SHOW_ACTION_BAR = "show_action_bar";

    public static void open(Activity activity, boolean isEditable, boolean isShowActionBar) {
        Intent intent = new Intent(activity, UserProfileActivity.class);
        intent.putExtra(EXTRA_EDITABLE, isEditable);
        intent.putExtra(EXTRA_SHOW_ACTION_BAR, isShowActionBar);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        boolean isShowActionBar = getIntent().getBooleanExtra(EXTRA_SHOW_ACTION_BAR, false);
        if (getSupportActionBar() != null) {
            if (isShowActionBar) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("Profile");
            } else {
                getSupportActionBar().hide();
            }
        }
        // The fragment is added only on a first creation. After recreation the fragment manager
        // restores the existing fragment, and adding here again would put a second copy in the
        // container.
        if (savedInstanceState == null) {
            MyProfileFragment fragment = MyProfileFragment.getInstance();
            Bundle args = new Bundle();
            args.putBoolean(EXTRA_EDITABLE, getIntent().getBooleanExtra(EXTRA_EDITABLE, false));
            // The fragment is always told not to show an action bar, since this activity sets up
            // or hides its own.
            args.putBoolean(EXTRA_SHOW_ACTION_BAR, false);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
