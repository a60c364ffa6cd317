/*
 * Turns a web address into preview metadata in three steps. read pulls the start of the page over
 * HTTP, parse takes the title, description and image out of that text with regular expressions,
 * and meta finds one meta tag's content whichever attribute comes first. fetchPreview starts a new
 * thread for each call and hands the outcome to a main-looper Handler. Any exception from reading
 * or parsing becomes a null result, which the callback gets as onFailed.
 */
package co.valmera.app.utils.linkpreview;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches a page's head on a background thread and reads its og:title / og:description / og:image
 * (or its title tag) into a {@link LinkMetadata}; the callback runs on the main thread.
 */
public class LinkPreviewFetcher {

    /**
     * Caps what is kept at 65536 characters. The cap is checked before each line is appended, so
     * the buffer can run one line past it, and reading stops there even when no </head> was seen.
     */
    private static final int MAX_CHARS = 64 * 1024;
    private final Handler main = new Handler(Looper.getMainLooper());

    public void fetchPreview(final LinkPreviewCallback callback, final String url) {
        new Thread(() -> {
            LinkMetadata metadata = null;
            try {
                metadata = parse(url, read(url));
            } catch (Exception ignored) {
            }
            final LinkMetadata result = metadata;
            main.post(() -> {
                if (result == null) {
                    callback.onFailed();
                } else {
                    // The preview counts as spoofed when the title is empty or equals the
                    // requested address, which is what parse falls back to when the page has
                    // neither og:title nor a title tag.
                    callback.onLoaded(result, TextUtils.isEmpty(result.getTitle()) || result.getTitle().equals(url));
                }
            });
        }, "link-preview").start();
    }

    private static String read(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address.startsWith("http") ? address : "http://" + address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        StringBuilder html = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null && html.length() < MAX_CHARS) {
                html.append(line).append('\n');
                // Reading stops at the line that holds </head>, because every tag that parse looks
                // for comes before it.
                if (line.contains("</head>")) {
                    break;
                }
            }
        } finally {
            connection.disconnect();
        }
        return html.toString();
    }

    static LinkMetadata parse(String url, String html) {
        LinkMetadata metadata = new LinkMetadata();
        metadata.setUrl(url);
        String title = meta(html, "og:title");
        if (title == null) {
            Matcher m = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
            // With neither og:title nor a title tag, the address itself becomes the title, and
            // fetchPreview then reports the preview as spoofed.
            title = m.find() ? m.group(1).trim() : url;
        }
        metadata.setTitle(Html.fromHtml(title).toString());
        String description = meta(html, "og:description");
        if (description == null) {
            description = meta(html, "description");
        }
        metadata.setDescription(description == null ? "" : Html.fromHtml(description).toString());
        String image = meta(html, "og:image");
        if (image != null) {
            metadata.getImages().add(image);
        }
        return metadata;
    }

    private static String meta(String html, String name) {
        Matcher m = Pattern.compile("<meta[^>]+(?:property|name)=[\"']" + Pattern.quote(name) + "[\"'][^>]*content=[\"']([^\"']*)[\"']",
                Pattern.CASE_INSENSITIVE).matcher(html);
        if (m.find()) {
            return m.group(1);
        }
        // The second pattern covers tags that put content before property or name; it runs only
        // when the first order found nothing.
        m = Pattern.compile("<meta[^>]+content=[\"']([^\"']*)[\"'][^>]*(?:property|name)=[\"']" + Pattern.quote(name) + "[\"']",
                Pattern.CASE_INSENSITIVE).matcher(html);
        return m.find() ? m.group(1) : null;
    }
}
