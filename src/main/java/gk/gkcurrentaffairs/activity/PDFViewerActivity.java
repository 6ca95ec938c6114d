/*
 * Displays a downloaded PDF from a fixed folder on external storage and lets the user share it,
 * mark it as a favourite or open it in another app. onCreate reads the file name, article id and
 * category from the Intent, then a background task loads the matching article record from the
 * database. When the task finishes, the favourite icon is refreshed and the renderer fragment is
 * added with the file details and the record's read state. The favourite toggle writes its new
 * state back to the database through DbHelper.
 */
package gk.gkcurrentaffairs.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;

import com.adssdk.AdsAppCompactActivity;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.HomeBean;
import gk.gkcurrentaffairs.fragment.PdfRendererBasicFragment;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.io.File;
import java.util.concurrent.Callable;

public class PDFViewerActivity extends AdsAppCompactActivity {

    /**
     * Tag under which the renderer fragment is added, so a fragment already restored by the
     * fragment manager is found and not added a second time.
     */
    public static final String FRAGMENT_PDF_RENDERER_BASIC = "pdf_renderer_basic";
    private String fileName;
    private String fileUrl;
    private String title;
    public int catId;
    public int id;
    public HomeBean homeBean;
    private DbHelper dbHelper;
    private MenuItem menuFav;

    private void fetchDataFromDB() {
        // dbHelper must be set before the task starts, since doInBackground and the favourite
        // toggle both use it.
        dbHelper = AppApplication.getInstance().getDBObject();
        new DataFromDB().execute();
    }

    private Uri getUri() {
        String path;
        // Files live in a "GK Current Affairs" folder at the root of external storage; for
        // fileName "a.pdf" the path is that root followed by "/GK Current Affairs/a.pdf".
        path = Environment.getExternalStorageDirectory() + "/GK Current Affairs/" + fileName;
        return Uri.fromFile(new File(path));
    }

    private void initArgs() {
        Intent intent = getIntent();

        if (intent != null) {
            catId = intent.getIntExtra("cat_id", 0);
            // The "Category" extra holds the article id used to fetch the record and to update its
            // favourite column.
            id = intent.getIntExtra("Category", 0);
            title = intent.getStringExtra("Title");
            fileName = intent.getStringExtra("data");
            fileUrl = intent.getStringExtra("_Click_Article");
        }
        // The action bar is set up even when there is no Intent, in which case the title stays
        // null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    private void initFrag() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_PDF_RENDERER_BASIC) != null)
            return;
        PdfRendererBasicFragment fragment = new PdfRendererBasicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", fileName);
        bundle.putString("_Click_Article", fileUrl);
        // "position" carries the record's read flag and "type" whether a record was found; with no
        // record both are false.
        bundle.putBoolean("position", homeBean != null ? homeBean.isRead() : false);
        bundle.putBoolean("type", homeBean != null);
        fragment.setArguments(bundle);
        // Runs from the task's onPostExecute, which may come after the state has been saved;
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit would throw
        // then.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, FRAGMENT_PDF_RENDERER_BASIC).commitAllowingStateLoss();
    }

    private void openPDF() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(), "application/pdf");
        // FLAG_ACTIVITY_NO_HISTORY keeps the external viewer out of the back stack once the user
        // leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }


    private void updateFavButton() {
        // Called both when the menu is created and when the task ends; whichever runs second finds
        // both the record and the menu item ready and sets the icon.
        if (homeBean == null || menuFav == null)
            return;
        menuFav.setIcon(homeBean.isFav() ? R.drawable.like_fill : R.drawable.like_non_fill);
    }

    private void updateFavStatus() {
        // With no database record there is nothing to mark, so the favourite button shows the
        // rate-us prompt instead.
        if (homeBean == null) {
            SupportUtil.rateUs(this);
            return;
        }
        // The icon is chosen from the state before the flip, then the flag is flipped and saved as
        // 1 or 0; for example, a favourite article gets like_non_fill and is stored with 0.
        menuFav.setIcon(homeBean.isFav() ? R.drawable.like_non_fill : R.drawable.like_fill);
        homeBean.setFav(!homeBean.isFav());
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.updateArticle(id, DbHelper.COLUMN_FAV, homeBean.isFav() ? 1 : 0, catId);
                return null;
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);

        // initArgs must run first, because the task looks the record up by id.
        initArgs();
        fetchDataFromDB();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pdf_viewer, menu);
        menuFav = menu.findItem(R.id.action_fav);
        updateFavButton();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_share:
                SupportUtil.share(this, getUri());
                break;

            case R.id.action_fav:
                updateFavStatus();
                break;

            case R.id.action_pdf_open:
                openPDF();
                break;
        }

        // The superclass still receives every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the article record off the main thread; onPostExecute then runs on the main thread, so
     * the PDF fragment appears only after the lookup ends.
     */
    class DataFromDB extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            dbHelper.callDBFunction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    homeBean = dbHelper.fetchArticle(id);
                    if (homeBean != null) {
                        homeBean.isRead();
                    }
                    return null;
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            updateFavButton();
            initFrag();
        }
    }

}
