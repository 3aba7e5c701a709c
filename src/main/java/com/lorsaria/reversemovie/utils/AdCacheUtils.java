package com.lorsaria.reversemovie.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.lorsaria.reversemovie.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads from the ad/config server (its address is the server_url setting), keeps the last ad
 * list, and turns picked or recorded Uris into file paths.
 */
public class AdCacheUtils {

    private static final String CACHE = "ad_cache";
    private static final String AD_DATA = "ad_data";

    /**
     * Returns the body of the server's file name; throws on any failure. Blocks: call it off the
     * main thread.
     */
    public static String download(Context context, String name) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.server_url) + name).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(name + ": HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public static void cacheAdData(Context context, String data) {
        context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit().putString(AD_DATA, data).apply();
    }

    public static String getCachedAdData(Context context) {
        return context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).getString(AD_DATA, null);
    }

    /**
     * A file Uri gives its path; a document of external storage or of the media store, or a
     * media-store Uri, gives the file behind it. Anything else gives "".
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri media = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
                return queryData(context, media);
            }
            return "";
        }
        return queryData(context, uri);
    }

    private static String queryData(Context context, Uri uri) {
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path == null ? "" : path;
    }
}
