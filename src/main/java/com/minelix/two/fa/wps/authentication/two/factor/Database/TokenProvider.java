/*
 * Maps content URIs onto one SQLite table. A path with more than one segment names a row, and
 * where/whereArgs turn its id into a leading "_id=?" clause ahead of any caller selection. Inserts
 * use replace-on-conflict, and every query cursor watches TOKEN_URI, which each write notifies.
 */
package com.minelix.two.fa.wps.authentication.two.factor.Database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves the Token table of TokenSQLiteOpenHelper to cupboard. TOKEN_URI is the whole table and
 * TOKEN_URI/id one row; cupboard's put inserts on the row URI, so an insert there replaces the row.
 * Every change notifies TOKEN_URI, which reloads the list's CursorLoader.
 */
public class TokenProvider extends ContentProvider {

    public static final String AUTHORITY = "com.minelix.two.fa.wps.authentication.two.factor.tokenprovider";
    public static final Uri TOKEN_URI = Uri.parse("content://" + AUTHORITY + "/token");
    private static final String TABLE = "Token";

    private TokenSQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new TokenSQLiteOpenHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        // Registered on the table URI even for a row query, so a change to any row refreshes every
        // open cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), TOKEN_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (isRow(uri)) {
            // The row id from the URI overwrites any _id in values; the caller's ContentValues is
            // changed in place.
            values.put("_id", ContentUris.parseId(uri));
        }
        // With CONFLICT_REPLACE, an existing row with that _id is deleted and the new one is
        // inserted.
        long id = mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        notifyChange();
        return ContentUris.withAppendedId(TOKEN_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // With no selection on the table URI, delete removes every row.
        int count = mHelper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(TABLE, values, where(uri, selection), whereArgs(uri, selectionArgs));
        notifyChange();
        return count;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(TOKEN_URI, null);
    }

    private static boolean isRow(Uri uri) {
        // Example: the path token/7 has segments [token, 7], so it is a row; token alone has one
        // segment.
        return uri.getPathSegments().size() > 1;
    }

    private static String where(Uri uri, String selection) {
        if (!isRow(uri)) {
            return selection;
        }
        // The caller's selection is parenthesised so an OR inside it cannot escape the id match;
        // "hidden=?" becomes "_id=? AND (hidden=?)".
        return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (!isRow(uri)) {
            return selectionArgs;
        }
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[extra + 1];
        // The id goes first to line up with the leading "_id=?", and the caller's args follow.
        // Example: row 7 with args ["1"] gives ["7","1"].
        args[0] = uri.getLastPathSegment();
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, extra);
        }
        return args;
    }
}
