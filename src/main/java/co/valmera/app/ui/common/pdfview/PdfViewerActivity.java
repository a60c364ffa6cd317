/*
 * Views a PDF without a layout file. onCreate builds a scroll view of stacked pages, with a
 * centred progress bar and error text over it. A single background thread then fetches the file if
 * needed and renders every page to a bitmap. Results return to the main thread through a
 * main-looper handler, which either adds one image per page or shows the error text. onDestroy
 * stops the worker and drops pending posts.
 */
package co.valmera.app.ui.common.pdfview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.ui.base.BaseActivity;

/**
 * Shows a PDF document (the "PARAM_DOC_URL" extra: a web link or a local path): a link is downloaded
 * to the cache first, then each page is drawn, one under the other, to fit the screen's width.
 */
public class PdfViewerActivity extends BaseActivity {

    public static final String PARAM_DOC_URL = "PARAM_DOC_URL";
    /**
     * Rendering stops after this many pages, so longer documents show only their first hundred.
     */
    private static final int MAX_PAGES = 100;

    /**
     * One worker runs the whole download-and-render job, so within one activity that job never
     * runs twice at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LinearLayout pagesLayout;
    private ProgressBar progressBar;
    private TextView tvError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.LTGRAY);
        ScrollView scrollView = new ScrollView(this);
        pagesLayout = new LinearLayout(this);
        pagesLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pagesLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scrollView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(this);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tvError = new TextView(this);
        tvError.setGravity(Gravity.CENTER);
        tvError.setVisibility(android.view.View.GONE);
        root.addView(tvError, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        final String url = getIntent().getStringExtra(PARAM_DOC_URL);
        // A missing or empty extra ends here with the error text, and no background work starts.
        if (TextUtils.isEmpty(url)) {
            showError("No document to show");
            return;
        }
        // Pages are rendered at the screen's pixel width, read on the main thread before the
        // worker starts.
        final int width = getResources().getDisplayMetrics().widthPixels;
        executor.execute(() -> {
            try {
                // Anything starting with "http" (https included) is downloaded; everything else is
                // opened as a local file path.
                File file = url.startsWith("http") ? download(url) : new File(url);
                final List<Bitmap> pages = render(file, width);
                handler.post(() -> showPages(pages));
            } catch (Exception e) {
                // Any exception while downloading, opening or rendering ends in the same generic
                // error text.
                handler.post(() -> showError("Couldn't open the document"));
            }
        });
    }

    private File download(String url) {
        // The cache name comes from the URL's hash, so the same link always maps to the same file.
        File target = new File(getCacheDir(), "pdf_" + Integer.toHexString(url.hashCode()) + ".pdf");
        // An existing non-empty cached copy is returned without a network call; an empty file is
        // downloaded again.
        if (target.exists() && target.length() > 0) {
            return target;
        }
        // blockingFirst waits on the worker thread for the first emitted file; a download error is
        // thrown here and reaches the catch in onCreate.
        return ((ValmeraApplication) getApplication()).dataManager.downloadFile(url, target).blockingFirst();
    }

    private List<Bitmap> render(File file, int width) throws IOException {
        List<Bitmap> pages = new ArrayList<>();
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            // A 250-page file renders only pages 0 to 99.
            int count = Math.min(renderer.getPageCount(), MAX_PAGES);
            for (int i = 0; i < count; i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Keeps the page's aspect ratio at the target width. A 612×792 page at 1080 px
                    // wide gets 1080*792/612 = 1397 px, using integer division. The Math.max
                    // guards stop a zero page width from dividing by zero and the height from
                    // falling below 1.
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap;
                    try {
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    } catch (OutOfMemoryError e) {
                        break;
                    }
                    // The renderer draws onto the bitmap as it is, so the white fill gives pages a
                    // paper background over the grey root.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    pages.add(bitmap);
                }
            }
        }
        return pages;
    }

    private void showPages(List<Bitmap> pages) {
        progressBar.setVisibility(android.view.View.GONE);
        // A zero-page document, or one whose first bitmap already ran out of memory, ends in the
        // error text.
        if (pages.isEmpty()) {
            showError("The document has no pages");
            return;
        }
        // A 4 dp gap between pages converted to pixels: density 2.75 gives 11 px.
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (Bitmap page : pages) {
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(page);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = gap;
            pagesLayout.addView(imageView, params);
        }
    }

    private void showError(String message) {
        progressBar.setVisibility(android.view.View.GONE);
        tvError.setVisibility(android.view.View.VISIBLE);
        tvError.setText(message);
    }

    @Override
    public void onDestroy() {
        // shutdownNow interrupts the worker, and removeCallbacksAndMessages(null) drops any page
        // or error result already queued for the main thread.
        executor.shutdownNow();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
