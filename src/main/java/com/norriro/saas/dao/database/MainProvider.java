/*
 * Exposes one database relation, channel_with_lmsg, through a ContentProvider under the authority
 * com.norriro.phoncol.provider.channel. Each request URI is matched to a ChannelUri constant that
 * supplies the table name, and "/#" URIs restrict the operation to the row whose _id equals the
 * number in the path. The database comes lazily from the shared DatabaseHelper, and every write
 * notifies CONTENT_URI, the same URI that query cursors watch, so any change refreshes all cursors
 * from this provider.
 */
package com.norriro.saas.dao.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;

public class MainProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.norriro.phoncol.provider.channel");
    /**
     * Declared before the static block, so it already exists when the ChannelUri constructors
     * register their paths into it; the match codes are the constants' ordinals.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private static final String TAG = MainProvider.class.getSimpleName();

    private SQLiteDatabase database;

    static {
        Uri.parse("content://com.norriro.phoncol.provider.channel/integrityCheck");
        // Force the enum to register its paths with URI_MATCHER
        ChannelUri.values();
    }

    /**
     * UriMatcher returns the ordinal stored at registration, which indexes getEnumConstants() in
     * declaration order; NO_MATCH is -1, hence the match < 0 test throws. Example:
     * ".../channel_with_lmsg/5" matches code 1, giving CHANNEL_VIEW_ID.
     */
    private static ChannelUri getUriType(Uri uri) {
        int match = URI_MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        } else {
            return ChannelUri.class.getEnumConstants()[match];
        }
    }

    /**
     * Opens, or reopens after a close, the writable database via DatabaseHelper.getInstance, which
     * raises the helper's reference count; synchronized so concurrent callers share one handle
     * kept in the field.
     */
    public synchronized SQLiteDatabase getDatabase(Context context) {
        if (database == null || !database.isOpen()) {
            DatabaseHelper helper = DatabaseHelper.getInstance(context);
            database = helper.getWritableDatabase();

            if (database != null) {
                database.setLockingEnabled(true);
            }
        }
        return database;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        ChannelUri uriType = getUriType(uri);
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);

        int result = -1;
        switch (uriType) {
            case CHANNEL_VIEW_ID:
                // Segment 0 is channel_with_lmsg and segment 1 is the number matched by "#".
                final String channelId = uri.getPathSegments().get(1);
                result = db.delete(uriType.getTableName(),
                        buildIdSelection(selection),
                        buildIdArgs(channelId, selectionArgs));
                break;
            case CHANNEL_VIEW:
                result = db.delete(uriType.getTableName(), selection, selectionArgs);
                break;
            default:
                break;
        }

        // Notifies the provider-wide CONTENT_URI rather than the request URI, even when no row was
        // deleted.
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return getUriType(uri).getMimeType();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        ChannelUri uriType = getUriType(uri);
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        Uri returnUri = null;
        long id;
        switch (uriType) {
            case CHANNEL_VIEW:
                // CONFLICT_REPLACE replaces an existing row whose key clashes; SQLite returns -1
                // on failure, in which case null is returned.
                id = db.insertWithOnConflict(uriType.getTableName(), "foo", values, SQLiteDatabase.CONFLICT_REPLACE);
                if (id == -1) {
                    returnUri = null;
                } else {
                    returnUri = ContentUris.withAppendedId(uri, id);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return returnUri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // All operations run in one transaction, applied in order with earlier results available
        // for back references; yieldIfContendedSafely may briefly commit and let other threads in
        // between operations. If any operation throws, setTransactionSuccessful is skipped and
        // endTransaction rolls back the uncommitted work.
        final SQLiteDatabase db = getDatabase(getContext());
        db.beginTransaction();

        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                results[i] = operations.get(i).apply(this, results, i);
                db.yieldIfContendedSafely();
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        ChannelUri uriType = getUriType(uri);
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        int numberInserted = 0;

        db.beginTransaction();
        try {
            switch (uriType) {
                case CHANNEL_VIEW:
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

        } finally {
            db.endTransaction();
        }

        context.getContentResolver().notifyChange(CONTENT_URI, null);

        return numberInserted;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor c = null;

        ChannelUri uriType = getUriType(uri);
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);

        switch (uriType) {
            case CHANNEL_VIEW_ID:
                final String channelId = uri.getPathSegments().get(1);
                c = db.query(uriType.getTableName(), projection,
                        buildIdSelection(selection),
                        buildIdArgs(channelId, selectionArgs),
                        null,
                        null,
                        sortOrder);
                break;
            case CHANNEL_VIEW:
                c = db.query(uriType.getTableName(), projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            default:
                break;
        }

        // The cursor watches CONTENT_URI, which every write here notifies; this is skipped for
        // temporary provider instances.
        if (c != null && !isTemporary()) {
            c.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        }

        return c;
    }

    /**
     * Example: selection "unread > ?" becomes "_id = ? AND (unread > ?)"; the parentheses keep an
     * OR in the caller's selection from escaping the id test.
     */
    private String buildIdSelection(String selection) {
        StringBuilder sb = new StringBuilder(256);
        sb.append(BaseColumns._ID).append(" = ?");
        if (selection != null) {
            sb.append(" AND (").append(selection).append(')');
        }
        return sb.toString();
    }

    /**
     * The id goes first to fill the first placeholder from buildIdSelection: args ["0"] with id
     * "5" become ["5", "0"].
     */
    private String[] buildIdArgs(String id, String[] selectionArgs) {
        if (selectionArgs == null) {
            return new String[]{id};
        } else {
            int currentArgsLength = selectionArgs.length;
            String[] args = new String[currentArgsLength + 1];
            args[0] = id;
            System.arraycopy(selectionArgs, 0, args, 1, currentArgsLength);
            return args;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        ChannelUri uriType = getUriType(uri);
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);

        int result = -1;
        switch (uriType) {
            case CHANNEL_VIEW_ID:
                final String channelId = uri.getPathSegments().get(1);
                result = db.update(uriType.getTableName(),
                        values,
                        buildIdSelection(selection),
                        buildIdArgs(channelId, selectionArgs));
                break;
            case CHANNEL_VIEW:
                result = db.update(uriType.getTableName(), values, selection, selectionArgs);
                break;
            default:
                break;
        }

        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return result;
    }

    /**
     * Each constant registers its path in its constructor using its own ordinal, so getUriType
     * stays consistent with the matcher even if constants are reordered or added.
     */
    private enum ChannelUri {
        CHANNEL_VIEW("channel_with_lmsg", "channel_with_lmsg", "vnd.android.cursor.item/phoncol-channel-view"),
        CHANNEL_VIEW_ID("channel_with_lmsg/#", "channel_with_lmsg", "vnd.android.cursor.dir/phoncol-channel-view"),
        ;

        private String tableName;
        private String mimeType;

        ChannelUri(String matchPath, String tableName, String type) {
            this.tableName = tableName;
            this.mimeType = type;
            URI_MATCHER.addURI("com.norriro.phoncol.provider.channel", matchPath, this.ordinal());
        }

        String getTableName() {
            return tableName;
        }

        String getMimeType() {
            return mimeType;
        }

    }
}
