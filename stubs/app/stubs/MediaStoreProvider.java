/*
 * Stand-in for Android's media database, which Robolectric does not serve. A test registers it
 * under MediaStore.AUTHORITY. It keeps one in-memory SQLite table for videos and one for images,
 * with the columns that MediaLibrary reads, and answers queries through SQLiteQueryBuilder, so
 * selections work as they are written. insert adds a row as a media scan would.
 */
package app.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        for (String table : new String[]{"video", "images"}) {
            database.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT,"
                    + " bucket_display_name TEXT, date_modified INTEGER, _size INTEGER)");
        }
        return true;
    }

    /** content://media/external/video/media reads the table "video", .../images/media "images". */
    private static String table(Uri uri) {
        // Any volume segment reaches the same table, unlike the real media provider, which keeps
        // volumes apart.
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table(uri));
        return builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always null, where the real media provider returns MIME types for its uris.
        return null;
    }
}
