/*
 * Shows one package: its title and image come straight from the launching intent, then the full
 * details are fetched by package id behind a progress dialog that cannot be cancelled. On success
 * two tabs, Content and Details, are built from fragments that share the fetched PackageInfo. Any
 * failure shows a toast and closes the screen. onCreate must read the intent before setData and
 * fetchData, which use mPackage, and must create the dialog before fetchData shows it. The buy and
 * free-mock buttons rely on packageInfo and packageMockFragment, which are set only after a
 * successful fetch.
 */
package gk.gkcurrentaffairs.payment.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.network.ApiPayInterface;
import gk.gkcurrentaffairs.payment.adapter.ViewPagerAdapter;
import gk.gkcurrentaffairs.payment.fragment.PackageDetailFragment;
import gk.gkcurrentaffairs.payment.fragment.PackageMockFragment;
import gk.gkcurrentaffairs.payment.model.Package;
import gk.gkcurrentaffairs.payment.model.PackageInfo;
import gk.gkcurrentaffairs.util.SupportUtil;

public class PackageActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

  private ProgressDialog pDialog;
  private Package mPackage;
  private String imagePath;
  private ImageView ivProfile;
  private TextView tvTitle;
  private TextView tvBuyNow;
  private TextView tvGetFreeMock;
  private ViewPager viewPager;
  private TabLayout tabLayout;
  ApiPayInterface apiPayInterface;
  private PackageInfo packageInfo;
  private PackageMockFragment packageMockFragment;

  /**
   * The package type is turned into a String by joining it to "" before it is passed as the type
   * extra.
   */
  private void buyPackage() {
    Intent intent = new Intent(this, ConfirmationActivity.class);
    intent.putExtra("data", packageInfo);
    intent.putExtra("type", "" + packageInfo.getPackageType());
    startActivity(intent);
  }

  private void fetchData() {
    showDialog();
    // asynchronous request; results arrive in the callback
    apiPayInterface.getPackageDetails(mPackage.getId()).enqueue(new Callback<PackageInfo>() {
      @Override
      public void onResponse(Call<PackageInfo> call, Response<PackageInfo> response) {
        hideDialog();
        // A null body is treated like a failure, which closes the activity through showNoData.
        if (response != null && response.body() != null) {
          packageInfo = response.body();
          showData();
        }else {
          showNoData();
        }
      }

      @Override
      public void onFailure(Call<PackageInfo> call, Throwable t) {
        hideDialog();
        showNoData();
      }
    });
  }

  private void getFreeMock() {
    packageMockFragment.handleFreeMock();
  }

  /**
   * Dismisses only a dialog that exists and is showing; any exception is printed and ignored.
   */
  private void hideDialog() {
    try {
      if (pDialog != null && pDialog.isShowing()) {
        pDialog.dismiss();
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initDataFromArg() {
    mPackage = (Package) getIntent().getSerializableExtra("data");
    imagePath = getIntent().getStringExtra("image");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  private void initDialog() {
    pDialog = new ProgressDialog(this);
    pDialog.setMessage("Fetching Data....");
    pDialog.setIndeterminate(false);
    pDialog.setCancelable(false);
  }

  private void initView() {
    ivProfile = findViewById(R.id.iv_profile);
    tvTitle = findViewById(R.id.tv_title);
    tvBuyNow = findViewById(R.id.tv_buy_now);
    tvGetFreeMock = findViewById(R.id.tv_get_free_mock);

    viewPager = findViewById(R.id.viewpager);
    tabLayout = findViewById(R.id.tabs);

    tvBuyNow.setOnClickListener(this);
    tvGetFreeMock.setOnClickListener(this);
  }

  private void setData() {
    tvTitle.setText(mPackage.getTitle());
    // The image URL is the base path joined to the file name, so "images/" and "p1.png" give
    // "images/p1.png". Nothing loads if either part is null or empty.
    if (!SupportUtil.isEmptyOrNull(mPackage.getImage()) && !SupportUtil.isEmptyOrNull(imagePath)) {
      AppApplication.getInstance().getPicasso().load(imagePath + mPackage.getImage()).into(ivProfile);
    }
  }

  /**
   * The page listener and the tab link are set up before the fragments are added and the adapter
   * is attached.
   */
  private void setupViewPager() {
    ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), 2);

    viewPager.addOnPageChangeListener(this);

    tabLayout.setupWithViewPager(viewPager);

    setupViewPager(adapter);

    viewPager.setAdapter(adapter);
  }

  /**
   * Both fragments get the same Bundle that holds packageInfo. Content is added first, so it is
   * the first tab. The mock fragment is kept in a field so getFreeMock can call it.
   */
  private void setupViewPager(ViewPagerAdapter adapter) {

    Bundle bundle = new Bundle();
    bundle.putSerializable("data", packageInfo);

    PackageDetailFragment packageDetailFragment = new PackageDetailFragment();
    packageDetailFragment.setArguments(bundle);

    packageMockFragment = new PackageMockFragment();
    packageMockFragment.setArguments(bundle);

    adapter.addFrag(packageMockFragment, "Content");
    adapter.addFrag(packageDetailFragment, "Details");

  }

  private void showData() {
    setupViewPager();
  }

  private void showDialog() {
    try {
      pDialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Ends the activity, so any failed fetch returns the user to the previous screen.
   */
  private void showNoData() {
    Toast.makeText(this, "Error, Please try Again", Toast.LENGTH_SHORT).show();
    finish();
  }

  @Override
  public void onClick(View v) {
    // Both buttons share this listener and are told apart by view id.
    switch (v.getId()) {
      case R.id.tv_buy_now:
        buyPackage();
        break;
      case R.id.tv_get_free_mock:
        getFreeMock();
        break;
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_package);
    initDataFromArg();
    initView();
    setData();
    initDialog();
    fetchData();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * The page-change callbacks are registered in setupViewPager but take no action.
   */
  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {

  }
}
