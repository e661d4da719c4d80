/*
 * Turns a picked image Uri into a file path by checking it in order. A file Uri returns its path
 * directly, a media-provider document is rebuilt as a MediaStore image Uri, and any other content
 * Uri is queried for its DATA column through queryData.
 */
package com.privirio.floatingcloudsdk.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Image file helpers.
 */
public class ImageUtil {

    /**
     * The file path of a picked image: a file:// uri gives its path; a media document or a
     * content:// uri gives the media store's DATA column. Null when no path is known.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // The document id is "image:<id>".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // The part after the colon is the row id, so "image:42" gives the external images Uri
            // with 42 appended.
            Uri content = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(split[1]));
            return queryData(context, content);
        }
        // This check comes after the document case, so media documents, which are also content
        // Uris, use their rebuilt image Uri.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(context, uri);
        }
        return null;
    }

    private static String queryData(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // Only the first row is read; a null cursor, no rows or any query error all give null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including the early return with a result.
                cursor.close();
            }
        }
        return null;
    }
}
