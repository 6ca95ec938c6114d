/*
 * Shows one paid package's screen: a collapsing header with title, gradient card and logo, over
 * two tabs built from package details fetched from the server. onCreate lays out the toolbar and
 * header from the Package passed in the intent, then after a one-second delay binds the body views
 * and calls fetchData. A successful response fills packageInfo, refreshes the header and rebuilds
 * the ViewPager's two fragments, which share one argument Bundle. fetchData runs again on each
 * resume once the fragments exist, and the buttons, share menu and toolbar tinting act on the
 * state those calls leave in the fields.
 */
package gk.mokerlib.paid.activity;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.config.config.ConfigManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonSyntaxException;
import com.helper.callback.NetworkListener;
import com.helper.util.BaseUtil;
import com.login.LoginSdk;
import com.squareup.picasso.Picasso;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.adapter.ViewPagerAdapter;
import gk.mokerlib.paid.fragment.PackageDetailFragment;
import gk.mokerlib.paid.fragment.PackageMockFragment;
import gk.mokerlib.paid.model.Package;
import gk.mokerlib.paid.model.PackageInfo;
import gk.mokerlib.paid.util.DynamicUrlGenerate;
import gk.mokerlib.paid.util.Login;
import gk.mokerlib.paid.util.SupportUtil;
import gk.mokerlib.paid.util.UrlHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

public class PackageActivity extends BaseAdAppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    // region Private variables
    private int packageId;
    /**
     * Base URL from the intent's "image" extra; the logo URL is this string with the package image
     * name appended.
     */
    private String imagePath;

    /**
     * Shown as the loading and retry area while a fetch runs, in place of llBody.
     */
    private View llNoData;
    private LinearLayout llBody;
    private TextView tvBuyNow, tvGetFreeMock, tvHeadTitle;
    private PackageInfo packageInfo;
    private Package mPackage;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout = null;
    private ImageView ivLogo;
    private View cardView;
    private MenuItem menuShare;
    private PackageMockFragment packageMockFragment;
    /**
     * Stays null unless both a valid base URL and an image name are present; once set it is only
     * replaced, never cleared, by later header refreshes.
     */
    private String mImageUrl = null;
    /**
     * Eight hex colours, paired by index with colorSecondary.
     */
    private String[] colorPrimary = new String[]{"#8E2DE2", "#396afc", "#C33764", "#43C6AC", "#71B280", "#c94b4b", "#C33764", "#44A08D"};
    private String[] colorSecondary = new String[]{"#4A00E0", "#2948ff", "#1D2671", "#191654", "#134E5E", "#4b134f", "#1D2671", "#093637"};
    /**
     * Header title and image name, taken first from the passed package and then overwritten by
     * each fetched PackageInfo.
     */
    private String title;
    private String image;
    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SupportUtil.setTranslucentStatus(getWindow());
        setContentView(R.layout.paid_activity_package);

        // The order matters: setUpToolbar assigns collapsingToolbarLayout, toolbarTextAppearnce
        // then binds cardView, ivLogo and tvHeadTitle, and setData needs all of them to fill the
        // header.
        initDataFromArg();
        setUpToolbar();
        toolbarTextAppearnce();
        setData();
        // The body views and the fetch wait 1000 ms; any exception from them is printed rather
        // than thrown, so the header can still show.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    initView();
                    fetchData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);

    }

    //region init methods
    private void initDataFromArg() {
        // mPackage is set only when the "data" extra is a Package; otherwise it stays null and the
        // header waits for the fetched data.
        if (getIntent().getSerializableExtra("data") != null && getIntent().getSerializableExtra("data") instanceof Package) {
            mPackage = (Package) getIntent().getSerializableExtra("data");
        }
        imagePath = getIntent().getStringExtra("image");

        // Defaults to 0 when "cat_id" is missing; setData overwrites it whenever a package object
        // is known.
        packageId = getIntent().getIntExtra("cat_id", 0);
    }

    /**
     * llNoData and llBody are bound here, so showDialog and hideDialog in fetchData only work
     * after this runs.
     */
    private void initView() {
        llNoData = findViewById(R.id.ll_no_data);
        llBody = findViewById(R.id.ll_body);
        tvBuyNow = findViewById(R.id.tv_buy_now);
        tvGetFreeMock = findViewById(R.id.tv_get_free_mock);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        tvBuyNow.setOnClickListener(PackageActivity.this);
        tvGetFreeMock.setOnClickListener(PackageActivity.this);
    }
    //endregion

    // region Set data

    private void setData() {
        // Does nothing without a package, leaving the header empty until fetchData supplies one.
        if (mPackage != null) {
            title = mPackage.getTitle();
            image = mPackage.getImage();
            packageId = mPackage.getId();
            setDataInView(mPackage.getGradientColor());
        }
    }

    /**
     * Needs mPackage non-null, since the scrim colour comes from its palette value.
     */
    private void setDataInView(int[] gradientColor) {
        collapsingToolbarLayout.setTitle(title);
        collapsingToolbarLayout.setContentScrimColor(mPackage.getPaletteRgb());
        tvHeadTitle.setText(title);
        cardView.setBackground(getGradDrawable(gradientColor));

        if (!TextUtils.isEmpty(imagePath) && BaseUtil.isValidUrl(imagePath) && !TextUtils.isEmpty(image)) {
            mImageUrl = imagePath + image;
        }
        if (!TextUtils.isEmpty(mImageUrl)) {
            Picasso.get().load(mImageUrl).placeholder(R.drawable.ic_paid_mcq_placeholder).error(R.drawable.ic_paid_mcq_placeholder).into(ivLogo);
        } else {
            Picasso.get().load(R.drawable.ic_paid_mcq_placeholder).into(ivLogo);
        }
    }

    /**
     * Builds a square-cornered gradient running from the first colour at the top to the last at
     * the bottom.
     */
    private Drawable getGradDrawable(int[] colors) {
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                colors);
        gd.setCornerRadius(0f);
        return gd;
    }

    /**
     * Returns a value in min..max, both ends included: min 2, max 5 gives nextInt(4) + 2, so 2 to
     * 5. Equal bounds throw instead of returning min.
     */
    private int getRandomNumberInRange(int min, int max) {

        if (min >= max) {
            throw new IllegalArgumentException("max must be greater than min");
        }

        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }


    /**
     * Each call makes a new adapter and fragments, so every successful fetch replaces both tabs
     * with fresh ones built from the latest packageInfo.
     */
    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), 2);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(adapter);
        viewPager.setAdapter(adapter);
    }


    /**
     * Both fragments get the same Bundle: base image URL, image name and the fetched PackageInfo.
     * "Content" is added first, so it is tab 0.
     */
    private void setupViewPager(ViewPagerAdapter adapter) {
        Bundle bundle = new Bundle();
        bundle.putString("image", imagePath);
        bundle.putString("image_name", image);
        bundle.putSerializable("data", packageInfo);

        PackageDetailFragment packageDetailFragment = new PackageDetailFragment();
        packageDetailFragment.setArguments(bundle);

        packageMockFragment = new PackageMockFragment();
        packageMockFragment.setArguments(bundle);

        adapter.addFrag(packageMockFragment, "Content");
        adapter.addFrag(packageDetailFragment, "Details");

        // The category analytics event is sent only when a package object is present.
        if (mPackage != null) {
            MockerPaidSdk.getInstance(PackageActivity.this).getAnalyticsUtil().setCategoryEvent(String.valueOf(mPackage.getCategoryId()), mPackage.getTitle());
        }
    }
    // endregion

    // region Http call


    private void fetchData() {
        showDialog();

        // user_id is an empty string unless MockerPaidSdk reports valid login details; parent_id
        // comes from the SDK singleton.
        Map<String, String> map = new HashMap<>(1);
        map.put("id", "" + packageId);
        map.put("application_id", getPackageName());
        map.put("parent_id", "" + MockerPaidSdk.getInstance().getParentId());
        map.put("user_id", MockerPaidSdk.isValidLoginDetails() ? LoginSdk.getInstance().getUserId() : "");
        MockerPaidSdk.getInstance(PackageActivity.this).getConfigManager().getData(0, "gk_paid", "get-package-details-v3", map, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean success, String jsonResponse) {
                // The loading state is cleared before parsing, so the body shows again even if the
                // response then fails.
                hideDialog();
                if (success && !SupportUtil.isEmptyOrNull(jsonResponse)) {
                    try {
                        PackageInfo p = ConfigManager.getGson().fromJson(jsonResponse, PackageInfo.class);
                        if (p != null) {
                            packageInfo = p;
                            title = packageInfo.getTitle();
                            image = packageInfo.getImage();
                            // Assigning p to mPackage means PackageInfo is a Package; when none
                            // was passed in, the fetched one drives the header through setData,
                            // otherwise only the text and image change while the passed package
                            // keeps its gradient and scrim.
                            if (mPackage == null) {
                                mPackage = p;
                                setData();
                            } else {
                                setDataInView(mPackage.getGradientColor());
                            }
                            showData();
                            return;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on failure, an empty body, a null parse result or a JSON syntax error.
                showNoData();
            }

            @Override
            public void onRetry(NetworkListener.Retry retry, Throwable t) {
                // The retry view is shown only when there is no package at all; with a passed
                // package the screen keeps its header instead.
                if (mPackage == null) {
                    BaseUtil.showNoDataRetry(llNoData, retry);
                }
            }
        });
    }

    // endregion


    // region View control
    private void showDialog() {
        llBody.setVisibility(View.GONE);
        llNoData.setVisibility(View.VISIBLE);
    }

    private void hideDialog() {
        llBody.setVisibility(View.VISIBLE);
        llNoData.setVisibility(View.GONE);
    }

    /**
     * Closes the screen only if no package details were ever loaded; a failed refresh after an
     * earlier success leaves the current tabs in place.
     */
    private void showNoData() {
        if (packageInfo == null) {
            Toast.makeText(this, "Error, Please try Again", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void showData() {
        setupViewPager();
    }
    // endregion

    //Config Toolbar
    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PackageActivity.this.onBackPressed();
            }
        });
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fully collapsed means |offset| equals the scroll range: with a range of 300,
                // offset -300 tints icons white, while -150 uses the theme colour.
                if ((Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0)) {
                    if (toolbar != null) {
                        colorizeToolbar(toolbar, Color.WHITE);
                    }
                } else {
                    if (toolbar != null) {
                        colorizeToolbar(toolbar, ContextCompat.getColor(PackageActivity.this, R.color.themeColorBlackWhite));
                    }
                }

            }
        });
    }

    private void toolbarTextAppearnce() {
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.expandedappbar_transparent);
        cardView = findViewById(R.id.card_view);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvHeadTitle = (TextView) findViewById(R.id.tv_title_head);
        if (mPackage != null) {
            // The shared-element names are a string resource plus the package title, so they only
            // match the launching screen's views when both use the same title.
            String transitionNameActionbarTitle = getString(R.string.transition_actionbar_image) + mPackage.getTitle();
            String transitionNameActionbarSubTitle = getString(R.string.transition_actionbar_title) + mPackage.getTitle();
            ivLogo.setTransitionName(transitionNameActionbarTitle);
            tvHeadTitle.setTransitionName(transitionNameActionbarSubTitle);
            Transition sharedTransition = new TransitionSet().addTransition(new ChangeBounds()).setDuration(400);
            getWindow().setSharedElementEnterTransition(sharedTransition);
        }
    }

    /**
     * Multiplies the colour into each ImageButton child's icon (such as the navigation arrow),
     * then sets title colours; the share icon is tinted only after the menu exists. Any exception,
     * such as a button without a drawable, is printed and ignored.
     */
    public void colorizeToolbar(Toolbar toolbar, int toolbarIconsColor) {
        try {
            final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(toolbarIconsColor, PorterDuff.Mode.MULTIPLY);

            for (int i = 0; i < toolbar.getChildCount(); i++) {
                final View v = toolbar.getChildAt(i);

                if (v instanceof ImageButton) {
                    ((ImageButton) v).getDrawable().setColorFilter(colorFilter);
                }
            }
            toolbar.setTitleTextColor(toolbarIconsColor);
            toolbar.setSubtitleTextColor(toolbarIconsColor);

            if (menuShare != null) {
                setColorFilter(menuShare.getIcon(), toolbarIconsColor);
            }
            if (collapsingToolbarLayout != null) {
                collapsingToolbarLayout.setCollapsedTitleTextColor(toolbarIconsColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setColorFilter(Drawable drawable, int color) {
        // BlendModeColorFilter exists only from API 29; older versions get the equivalent
        // PorterDuff SRC_ATOP filter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            drawable.setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_ATOP));
        } else {

            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing after the transition lets the shared logo and title animate back to the
        // launching screen.
        finishAfterTransition();
    }

    @Override
    public void onClick(final View v) {
        // The button action is wrapped in a Callable and handed to Login.handleLogin instead of
        // running directly; v is final so the callable can read its id.
        Login.handleLogin(this, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                int id = v.getId();
                if (id == R.id.tv_buy_now) {
                    buyPackage();
                } else if (id == R.id.tv_get_free_mock) {
                    getFreeMock();
                }
                return null;
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    private void buyPackage() {
        SupportUtil.openSubscriptionPlan(this);
    }

    private void buyPackage1() {
    }

    private void getFreeMock() {
        // Relies on the mock fragment created in setupViewPager after a successful fetch.
        packageMockFragment.handleFreeMock();
    }


    //region create Option Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.paid_mcq_share_menu, menu);
        // Kept so colorizeToolbar can tint the share icon on later scroll changes.
        menuShare = menu.findItem(R.id.mcq_action_share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The home item finishes without the exit transition that onBackPressed uses; the item
            // is still passed on to super in every case.
            finish();
        } else if (id == R.id.mcq_action_share) {
            sharePackageUrl();
        }
        return super.onOptionsItemSelected(item);
    }


    private void sharePackageUrl() {
        DynamicUrlGenerate.DynamicUrlPaidModuleGenerateCallBack dynamicUrlPaidSubCategoryModuleGenerateCallBack = MockerPaidSdk.getInstance().getDynamicUrlPaidModuleGenerateCallBack();
        // Sharing only forwards type "package" and the id to the callback registered on the SDK;
        // if none is registered the tap does nothing.
        if (dynamicUrlPaidSubCategoryModuleGenerateCallBack != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "package");
            map.put("packageId", "" + packageId);
            dynamicUrlPaidSubCategoryModuleGenerateCallBack.onDynamicUrlGenerated(map);
        }
    }

    private void sharePackageUrlDeprecated() {
        // The long link is the app's prefix plus a query, e.g. packageId 42 gives
        // "<prefix>?type=package&packageId=42"; the short link is shared with the title only on
        // success.
        new DynamicUrlGenerate(this, UrlHandler.getPrefixUrl(this) + "?type=package&packageId=" + packageId,
                getResources().getInteger(R.integer.url_min_app_version), new DynamicUrlGenerate.DynamicUrlGenerateCallBack() {
            @Override
            public void onDynamicUrlGenerated(boolean isSuccess, String shortUrl) {
                if (isSuccess) {
                    SupportUtil.sharePackage(shortUrl, PackageActivity.this, title);
                }
            }
        });
    }

    //endregion

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the Bundle after super discards everything saved, fragment state included, so a
        // recreated activity starts again from the intent.
        outState.clear();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches on each resume so the tabs reflect the latest package data.
        refreshFragment();
    }

    private void refreshFragment() {
        // On the first resume the fragment does not exist yet, since the first fetch is scheduled
        // by onCreate's delayed handler, so this skips it.
        if (packageMockFragment == null || packageMockFragment == null) {
            return;
        }
        Log.e("Track", "refreshFragment");
        fetchData();
    }

}
