package co.valmera.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import co.valmera.llp.R;

/**
 * Picked and downloaded files: their local path, their kind (image, video, audio, pdf, document)
 * and icon, the size a file may have, and opening a file in another app. A file's kind is read
 * from what the screens have at hand: a MIME type ("image/png"), an extension ("png"), a file
 * name, a path or a URL.
 */
public class FileUtils {

    /** Files a user may attach or upload: 1 KB to 40 MB. */
    private static final long MIN_FILE_SIZE = 1024L;
    private static final long MAX_FILE_SIZE = 40L * 1024 * 1024;
    /** Where content picked through a content:// Uri is copied when it has no file of its own. */
    private static final String PICKED_DIR = "picked";

    private enum Kind { IMAGE, VIDEO, AUDIO, PDF, DOCUMENT, OTHER }

    private static final Set<String> IMAGE = set("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final Set<String> VIDEO = set("mp4", "mkv", "3gp", "webm", "avi", "mov", "m4v");
    private static final Set<String> AUDIO = set("mp3", "m4a", "aac", "wav", "ogg", "amr", "opus", "flac");
    private static final Set<String> DOCUMENT = set("doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt",
            "csv", "rtf", "odt", "ods", "odp");
    private static final Set<String> MIME_TOP_TYPES = set("application", "audio", "image", "text", "video");

    private static Set<String> set(String... values) {
        return new HashSet<>(Arrays.asList(values));
    }

    /**
     * The local path of a picked file given as a Uri string (file://, content:// or a plain path).
     * Content without a readable file is copied into the app's cache first. Null if it can't be
     * read.
     */
    public static String getPath(Context context, String uriString) {
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        Uri uri = Uri.parse(uriString);
        String scheme = uri.getScheme();
        if (scheme == null) {
            return uriString;
        }
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            return null;
        }
        String dataPath = queryString(context, uri, "_data");
        if (dataPath != null && new File(dataPath).canRead()) {
            return dataPath;
        }
        File copy = copyToCache(context, uri);
        return copy == null ? null : copy.getAbsolutePath();
    }

    public static boolean isImage(String file) {
        return kindOf(file) == Kind.IMAGE;
    }

    public static boolean isVideo(String file) {
        return kindOf(file) == Kind.VIDEO;
    }

    public static boolean isAudio(String file) {
        return kindOf(file) == Kind.AUDIO;
    }

    public static boolean isPdf(String file) {
        return kindOf(file) == Kind.PDF;
    }

    /** PDFs and office or text documents. */
    public static boolean isDocument(String file) {
        Kind kind = kindOf(file);
        return kind == Kind.PDF || kind == Kind.DOCUMENT;
    }

    /** The icon of the file's kind. */
    @DrawableRes
    public static int getFileIcon(String file) {
        switch (kindOf(file)) {
            case IMAGE:
                return R.drawable.ic_file_image;
            case VIDEO:
                return R.drawable.ic_file_video;
            case AUDIO:
                return R.drawable.ic_file_audio;
            case PDF:
                return R.drawable.ic_file_pdf;
            case DOCUMENT:
                return R.drawable.ic_file_doc;
            default:
                return R.drawable.ic_file_unknown;
        }
    }

    /** Whether the file exists and may be attached: 1 KB to 40 MB. */
    public static boolean isValidSize(File file) {
        return file != null && file.isFile()
                && file.length() >= MIN_FILE_SIZE && file.length() <= MAX_FILE_SIZE;
    }

    /** Opens the file in an app that shows its kind, or says why it can't. */
    public static void openFile(Context context, File file) {
        if (file == null || !file.exists()) {
            Toast.makeText(context, R.string.file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = getFileOpenIntent(context, file);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.file_no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An intent that shows the file in another app, with read access to it (see getFileUri).
     */
    public static Intent getFileOpenIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getFileUri(context, file), getMimeType(file.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * The Uri another app reads the file through: the app's FileProvider (authority: package name
     * + ".provider") when the manifest declares one, else a file:// Uri.
     */
    public static Uri getFileUri(Context context, File file) {
        String authority = context.getPackageName() + ".provider";
        return context.getPackageManager().resolveContentProvider(authority, 0) != null
                ? FileProvider.getUriForFile(context, authority, file) : Uri.fromFile(file);
    }

    private static String getMimeType(String fileName) {
        String extension = extensionOf(fileName);
        String mimeType = extension.isEmpty() ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType != null) {
            return mimeType;
        }
        switch (kindOf(fileName)) {
            case IMAGE:
                return "image/*";
            case VIDEO:
                return "video/*";
            case AUDIO:
                return "audio/*";
            case PDF:
                return "application/pdf";
            default:
                return "*/*";
        }
    }

    private static Kind kindOf(String file) {
        if (TextUtils.isEmpty(file)) {
            return Kind.OTHER;
        }
        String value = file.trim().toLowerCase(Locale.ENGLISH);
        if (isMimeType(value)) {
            return kindOfMimeType(value);
        }
        String extension = extensionOf(value);
        if (IMAGE.contains(extension)) {
            return Kind.IMAGE;
        } else if (VIDEO.contains(extension)) {
            return Kind.VIDEO;
        } else if (AUDIO.contains(extension)) {
            return Kind.AUDIO;
        } else if ("pdf".equals(extension)) {
            return Kind.PDF;
        } else if (DOCUMENT.contains(extension)) {
            return Kind.DOCUMENT;
        }
        return Kind.OTHER;
    }

    /** "type/subtype" with a known type and nothing else, as opposed to a path. */
    private static boolean isMimeType(String value) {
        int slash = value.indexOf('/');
        return slash > 0 && slash == value.lastIndexOf('/')
                && MIME_TOP_TYPES.contains(value.substring(0, slash));
    }

    private static Kind kindOfMimeType(String mimeType) {
        if (mimeType.startsWith("image/")) {
            return Kind.IMAGE;
        } else if (mimeType.startsWith("video/")) {
            return Kind.VIDEO;
        } else if (mimeType.startsWith("audio/")) {
            return Kind.AUDIO;
        } else if (mimeType.equals("application/pdf")) {
            return Kind.PDF;
        } else if (mimeType.startsWith("text/") || mimeType.contains("msword")
                || mimeType.contains("officedocument") || mimeType.contains("ms-excel")
                || mimeType.contains("ms-powerpoint") || mimeType.contains("opendocument")
                || mimeType.contains("rtf")) {
            return Kind.DOCUMENT;
        }
        return Kind.OTHER;
    }

    /** The extension of a name, path or URL ("pdf"), or the value itself when it is one. */
    private static String extensionOf(String value) {
        String name = value.toLowerCase(Locale.ENGLISH);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : name;
    }

    private static String queryString(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            // Providers may not know the column, or refuse the query.
        }
        return null;
    }

    private static File copyToCache(Context context, Uri uri) {
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        if (name != null) {
            name = new File(name).getName();
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName()
                    : "file_" + System.currentTimeMillis();
        }
        File dir = new File(context.getCacheDir(), PICKED_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            copy(in, target);
            return target;
        } catch (IOException | SecurityException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
