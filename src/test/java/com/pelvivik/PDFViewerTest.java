package com.pelvivik;

import static com.config.ConfigTestSupport.clearStatic;
import static com.config.ConfigTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.config.ConfigTestSupport;
import com.config.config.ConfigManager;
import com.helper.callback.Response;
import com.helper.model.HistoryModelResponse;
import com.helper.util.GsonParser;
import com.pelvivik.activity.PDFBookmarkActivity;
import com.pelvivik.activity.PDFDownloadActivity;
import com.pelvivik.model.PDFModel;
import com.pelvivik.model.holder.PDFHistoryViewHolder;
import com.pelvivik.util.PDFDynamicShare;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import backend.BackendServer;
import backend.PdfVideoEndpoints;

/**
 * The PDF jobs against the backend stand-in. pdfium has no native library on the JVM, so the
 * PDFView reports an error once it has the file; the jobs are followed up to that hand-over.
 */
@RunWith(RobolectricTestRunner.class)
// the module on its own: the app's Application would set the SDKs up itself at the first screen
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class PDFViewerTest {
    /**
     * Used both in the download URL and as the name of the file expected under filesDir.
     */
    private static final String FILE = "polity-notes.pdf";
    private BackendServer server;
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Cleared before init so the singleton is rebuilt on this test's application.
        clearStatic(PDFViewer.class, "instance");
        server = ConfigTestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance(app, "sec-code");
        // Must run before any getDatabase call in the helpers below.
        PDFViewer.getInstance().init(app);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens a PDF as the category list does: by id and file name, from the backend's download URL. */
    private ActivityController<PDFDownloadActivity> openPdf(int id, String title) throws Exception {
        // For id 7 the download URL is the base URL plus DOWNLOAD_PDF, "/7/" and the file name;
        // the first test expects the path /download-pdf/7/polity-notes.pdf.
        PDFViewer.openPdfDownloadActivity(host, id, title, FILE, server.baseUrl(),
                server.baseUrl() + PdfVideoEndpoints.DOWNLOAD_PDF + "/" + id + "/" + FILE, "Polity", false, true, "download_pdf");
        ActivityController<PDFDownloadActivity> viewer = start(PDFDownloadActivity.class);
        // the history row is written when the file goes to the PDFView
        int opened = history().size();
        waitUntil(() -> history().size() > opened || viewer.get().findViewById(R.id.tv_pdf_message).getVisibility() == View.VISIBLE);
        return viewer;
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type) {
        // Screens are started from the application context, so the intent is read from the
        // application's shadow. The assertion stops the test if a different screen was opened.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Room refuses the main thread. */
    private static <T> T db(Callable<T> query) {
        try {
            // get() blocks the test thread until the query finishes elsewhere. Any failure,
            // including one thrown inside the query, comes back as an IllegalStateException.
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private PDFModel row(int id, String title) {
        // A stored PDF row is looked up by both id and title.
        return db(() -> PDFViewer.getInstance().getDatabase(app).pdfViewerDAO().getPdfById(id, title));
    }

    private List<HistoryModelResponse> history() {
        return db(() -> PDFViewer.getInstance().getDatabase(app).pdfHistoryDAO().getPDFHistory());
    }

    private PDFHistoryViewHolder historyRow(List<String> events) {
        // Inflated against a FrameLayout parent without attaching, so the row gets layout params
        // as it would inside a list.
        View view = LayoutInflater.from(host).inflate(PDFHistoryViewHolder.getLayout(), new FrameLayout(host), false);
        // Each callback logs "updated <id>" or "removed <id>" for the test to assert on.
        return new PDFHistoryViewHolder(view, new Response.OnListUpdateListener<HistoryModelResponse>() {
            @Override
            public void onUpdateListItem(View view, int position, HistoryModelResponse item) {
                events.add("updated " + item.getId());
            }

            @Override
            public void onRemovedListItem(View view, int position, HistoryModelResponse item) {
                events.add("removed " + item.getId());
            }
        });
    }

    @Test
    public void openById_downloadsTheFileStoresItAndHandsItToTheViewer() throws Exception {
        PDFDownloadActivity viewer = openPdf(7, "Polity notes").get();

        File file = new File(app.getFilesDir(), FILE);
        // The stored file must match, byte for byte, the file the backend serves from its data
        // directory.
        assertArrayEquals(Files.readAllBytes(BackendServer.DATA_DIR.resolve("pdf").resolve(FILE)), Files.readAllBytes(file.toPath()));
        assertEquals("/download-pdf/7/" + FILE, server.requests(FILE).get(0).path);
        assertEquals(file.getAbsolutePath(), row(7, "Polity notes").getFilePath());
        assertEquals("Polity notes", history().get(0).getTitle());
        assertEquals(View.GONE, viewer.findViewById(R.id.ll_download_progress).getVisibility());

        // opened again, the stored file is used
        openPdf(7, "Polity notes");
        assertEquals(2, history().size());
        assertEquals(1, server.requests(FILE).size());
    }

    @Test
    public void aFileTheBackendDoesNotHave_showsTheErrorAndKeepsNoFile() throws Exception {
        // The backend has no missing.pdf, so the download fails.
        PDFViewer.openPdfDownloadActivity(host, 8, "Missing", "missing.pdf", server.baseUrl(),
                server.baseUrl() + "download-pdf/8/missing.pdf", null, false, true, "download_pdf");
        PDFDownloadActivity viewer = start(PDFDownloadActivity.class).get();
        TextView message = viewer.findViewById(R.id.tv_pdf_message);
        waitUntil(() -> message.getVisibility() == View.VISIBLE);

        assertEquals(app.getString(R.string.pdf_download_error), message.getText().toString());
        // Neither the file nor its ".part" download file is left behind, and no history row is
        // written.
        assertFalse(new File(app.getFilesDir(), "missing.pdf").exists());
        assertFalse(new File(app.getFilesDir(), "missing.pdf.part").exists());
        assertTrue(history().isEmpty());
    }

    @Test
    public void aDownloadThatFailed_isRetriedAtTheUrlTheScreenIsOpenedWith() throws Exception {
        // moved.pdf does not exist, so this first download fails and shows the error.
        PDFViewer.openPdfDownloadActivity(host, 7, "Polity notes", FILE, server.baseUrl(),
                server.baseUrl() + "download-pdf/7/moved.pdf", "Polity", false, true, "download_pdf");
        PDFDownloadActivity failed = start(PDFDownloadActivity.class).get();
        waitUntil(() -> failed.findViewById(R.id.tv_pdf_message).getVisibility() == View.VISIBLE);

        openPdf(7, "Polity notes");

        // The only download request for the file is at the URL of the second opening, not at the
        // failed moved.pdf one.
        assertEquals("/download-pdf/7/" + FILE, server.requests(FILE).get(0).path);
        assertTrue(new File(app.getFilesDir(), FILE).exists());
    }

    @Test
    public void reopenedFromHistory_itOpensAtTheSavedPage_whereABookmarkIsSet() throws Exception {
        ActivityController<PDFDownloadActivity> first = openPdf(7, "Polity notes");
        // Page index 2 of 4. Pausing the screen stores it as the open page position.
        first.get().onPageChanged(2, 4); // the reader is on the third page
        first.pause();
        waitUntil(() -> row(7, "Polity notes").getOpenPagePosition() == 2);

        List<String> events = new ArrayList<>();
        PDFHistoryViewHolder holder = historyRow(events);
        holder.setData(history().get(0));
        // Tapping the history row starts the viewer again and reports "updated 7" to the listener.
        holder.itemView.performClick();
        PDFDownloadActivity reopened = start(PDFDownloadActivity.class).get();
        waitUntil(() -> history().size() == 2);
        assertEquals("[updated 7]", events.toString());

        // The bookmark is stored as the string of the saved page index, "2". A second tap empties
        // it.
        shadowOf(reopened).clickMenuItem(R.id.action_pdf_bookmark);
        waitUntil(() -> "2".equals(row(7, "Polity notes").getBookmarkPages()));
        // a second tap takes the bookmark away
        shadowOf(reopened).clickMenuItem(R.id.action_pdf_bookmark);
        waitUntil(() -> "".equals(row(7, "Polity notes").getBookmarkPages()));
    }

    @Test
    public void aSharedLink_opensAtThePageItNames_notTheSavedOne() throws Exception {
        ActivityController<PDFDownloadActivity> first = openPdf(7, "Polity notes");
        first.get().onPageChanged(1, 4);
        first.pause();
        waitUntil(() -> row(7, "Polity notes").getOpenPagePosition() == 1);

        PDFModel shared = row(7, "Polity notes");
        // The shared copy names page 3 while the stored row says 1. The bookmark then shows the
        // viewer opened at 3.
        shared.setOpenPagePosition(3);
        PDFDynamicShare.open(host, Uri.parse("https://link.example/pdf?action_type=pdf"), GsonParser.getGson().toJson(shared));
        PDFDownloadActivity viewer = start(PDFDownloadActivity.class).get();
        waitUntil(() -> history().size() == 2);

        shadowOf(viewer).clickMenuItem(R.id.action_pdf_bookmark);
        waitUntil(() -> "3".equals(row(7, "Polity notes").getBookmarkPages()));
    }

    @Test
    public void theViewersMenu_listsTheDownloadedAndTheBookmarkedPdfs() throws Exception {
        openPdf(7, "Polity notes");
        PDFDownloadActivity viewer = openPdf(9, "Polity summary").get();
        // PDF 9 was never paged, so its bookmark is page "0".
        shadowOf(viewer).clickMenuItem(R.id.action_pdf_bookmark);
        waitUntil(() -> "0".equals(row(9, "Polity summary").getBookmarkPages()));

        shadowOf(viewer).clickMenuItem(R.id.action_pdf_download_list);
        // The download list shows both PDFs. titles() returns a set, so order does not count.
        assertEquals(Set.of("Polity notes", "Polity summary"), titles(start(PDFBookmarkActivity.class).get()));

        shadowOf(viewer).clickMenuItem(R.id.action_pdf_bookmark_list);
        PDFBookmarkActivity bookmarks = start(PDFBookmarkActivity.class).get();
        assertEquals(Set.of("Polity summary"), titles(bookmarks));
        RecyclerView list = bookmarks.findViewById(R.id.recycler_view);
        View item = list.getChildAt(0);
        // The one bookmarked PDF shows "Pages: 1".
        assertEquals("Pages: 1", ((TextView) item.findViewById(R.id.tv_desc)).getText().toString());
        item.performClick();
        // Tapping the bookmark opens the viewer with that PDF's model as the extra.
        PDFModel opened = (PDFModel) shadowOf(app).getNextStartedActivity().getSerializableExtra(PDFDownloadActivity.EXTRA_PDF_MODEL);
        assertEquals(9, opened.getId());
    }

    /**
     * Waits until the adapter has items, then measures and lays out the list at 1080 × 1920 so its
     * rows exist as children. Titles go into a set, so duplicate rows collapse into one.
     */
    private static Set<String> titles(PDFBookmarkActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void deletingAHistoryRow_removesEveryRowOfThatPdf() throws Exception {
        // Three openings give three history rows, two of them for PDF 7. The loop keeps the last
        // row with id 7.
        openPdf(7, "Polity notes");
        openPdf(7, "Polity notes");
        openPdf(9, "Polity summary");
        HistoryModelResponse notes = null;
        for (HistoryModelResponse item : history()) {
            if (item.getId() == 7) notes = item;
        }

        List<String> events = new ArrayList<>();
        PDFHistoryViewHolder holder = historyRow(events);
        holder.setData(notes);
        // Deleting one row of PDF 7 removes both of its rows and leaves only PDF 9's.
        holder.itemView.findViewById(R.id.iv_delete).performClick();
        waitUntil(() -> events.contains("removed 7"));

        List<HistoryModelResponse> left = history();
        assertEquals(1, left.size());
        assertEquals(9, left.get(0).getId());
    }
}
