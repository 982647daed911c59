// Stand-in for the TV system provider (authority android.media.tv), which belongs to the device and
// not to this app: rows live in memory, one table per first path segment (channel,
// preview_program, watch_next_program). Tests and the TV start mode register it; the app's
// manifest does not.
package com.android.providers.tv;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TvProvider extends ContentProvider {
    public static final String AUTHORITY = "android.media.tv";

    private final Map<String, Map<Long, ContentValues>> tables = new HashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private Map<Long, ContentValues> table(Uri uri) {
        String name = uri.getPathSegments().get(0);
        Map<Long, ContentValues> rows = tables.get(name);
        if (rows == null) {
            rows = new LinkedHashMap<>();
            tables.put(name, rows);
        }
        return rows;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        ContentValues row = new ContentValues(values);
        row.put("_id", id);
        table(uri).put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    /** Every row of the table, or the one row that the uri ends with; selection is not read. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = new ArrayList<>(table(uri).values());
        if (uri.getPathSegments().size() > 1) {
            rows.clear();
            ContentValues row = table(uri).get(ContentUris.parseId(uri));
            if (row != null) {
                rows.add(row);
            }
        }
        String[] columns = projection;
        if (columns == null) {
            columns = rows.isEmpty() ? new String[]{"_id"} : rows.get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uri.getPathSegments().size() > 1) {
            return table(uri).remove(ContentUris.parseId(uri)) != null ? 1 : 0;
        }
        int count = table(uri).size();
        table(uri).clear();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
