/*
 * Exposes two SQLite tables, user_table and index_table, through Android's content-provider calls
 * under the authority in AUTHOR. Each call runs its URI through the shared static matcher to pick
 * a table. For a URI with an id segment, createWhere turns that segment into an equality condition
 * on the key column, which is ANDed in front of the caller's selection. onCreate must run first,
 * since it sets the helper every other call uses, and successful writes notify ContentResolver
 * observers.
 */
package com.obnorio.app.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * 数据DAO
 * */
public class VSProvider extends ContentProvider {
    private static final String LOG_TAG = "VSProvider";

    /**
     * Authority for all four matched patterns and for the notification URIs; a URI with any other
     * authority gets NO_MATCH.
     */
    public static final String AUTHOR = "vsitan";

    /**
     * Match codes: each *_ID code stands for a table name plus one path segment, each *_ALL code
     * for the bare table name.
     */
    private static final int USER_TABLE_ID = 0;
    private static final int USER_TABLE_ALL = 1;

    private static final int INDEX_TABLE_ID = 2;
    private static final int INDEX_TABLE_ALL = 3;

    /**
     * Shared by every instance and by getUriType, and filled once by the static block before any
     * method can run.
     */
    private static final UriMatcher sURLMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        // The * wildcard accepts any single segment, so "user_table/abc" matches here too;
        // createWhere later rejects segments that are not integers.
        sURLMatcher.addURI(AUTHOR, "user_table" + "/*",
                USER_TABLE_ID);
        sURLMatcher.addURI(AUTHOR, "user_table", USER_TABLE_ALL);

        sURLMatcher.addURI(AUTHOR, "index_table" + "/*",
                INDEX_TABLE_ID);
        sURLMatcher.addURI(AUTHOR, "index_table", INDEX_TABLE_ALL);
    }

    /**
     * 数据管理辅助工具,设置为单一实例
     */
    private DBOpenHelper dbOpenHelper;

    @Override
    public boolean onCreate() {
        Log.e(LOG_TAG, "onCreate==========");
        // Set only here; query, insert, delete and update all dereference it, so they depend on
        // onCreate having run.
        dbOpenHelper = DBOpenHelper.getInstance(getContext());
        dbOpenHelper.getWritableDatabase(); // 使数据库初始化到上下文...
        DatabaseUtils.setAppContext(getContext());
        return true;
    }

    /**
     * 根据ID查询
     * @param uri 表名的uri
     * @param projection 查询字段
     * @param selection where语句
     * @param selectionArgs 通配符对应参数
     * @param sortOrder 排序方式
     * @return cursor 查询结果的指针
     * */
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        String id_s = null;// ID条件
        int type = sURLMatcher.match(uri);

        // An unmatched URI skips all of this and returns a null cursor, so callers must handle
        // null.
        if (type != UriMatcher.NO_MATCH) {
            String tableName = null;
            switch (type) {
            case USER_TABLE_ID:
                tableName = "user_table";
                id_s = createWhere("user_id",
                        uri);
                break;
            case USER_TABLE_ALL:
                tableName = "user_table";
                break;
            case INDEX_TABLE_ID:
                tableName = "index_table";
                id_s = createWhere("id", uri);
                break;
            case INDEX_TABLE_ALL:
                tableName = "index_table";
                break;
            default:
                throw new IllegalStateException("Unrecognized URI:" + uri);
            }
            if (!TextUtils.isEmpty(id_s)) { // 存在ID
                // The id condition is put in front of the caller's selection, joined by AND. For
                // example, "user_table/5" with a null selection gives " user_id = 5 ".
                selection = id_s + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
            }
            SQLiteDatabase readableDatabase = dbOpenHelper
                    .getReadableDatabase();
            cursor = readableDatabase.query(tableName, projection, selection,
                    selectionArgs, null, null, sortOrder);
        }

        return cursor;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        Uri resultUri = null;
        long ret = -1l;
        int type = sURLMatcher.match(uri);
        String tableName = null;
        // Both forms of a table URI insert into that table; the id segment of an *_ID URI is
        // ignored.
        switch (type) {
        case USER_TABLE_ALL:
        case USER_TABLE_ID:
            tableName = "user_table" ;
            break;
        case INDEX_TABLE_ALL:
        case INDEX_TABLE_ID:
            tableName = "index_table";
            break;
        // Unlike delete and update, an unmatched URI lands here and throws instead of returning a
        // neutral result.
        default:
            throw new IllegalStateException("Unrecognized URI:" + uri);
        }

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails; on -1 nothing
        // is notified and null is returned.
        ret = dbOpenHelper.getWritableDatabase().insert(tableName, null,
                values);

        if (ret != -1l) { // 创建返回的关键值
            // The URI built from AUTHOR, the table name and the new row id is both returned and
            // used for the change notification.
            resultUri = DatabaseUtils.createReultUri(AUTHOR, tableName, ret);
            Context context = getContext();
            context.getContentResolver().notifyChange(resultUri, null); // 通知监听者
        }
        return resultUri;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {

        String id_s = null;// ID条件
        int size = 0;

        int type = sURLMatcher.match(uri);
        String tableName = null;
        String tableKey = null;

        switch (type) {
        case USER_TABLE_ALL:
            tableName = "user_table";
            break;
        case USER_TABLE_ID:
            tableName = "user_table" ;
            tableKey = "user_id";
            id_s = createWhere(tableKey, uri);
            break;
        case INDEX_TABLE_ALL:
            tableName = "index_table";
            break;
        case INDEX_TABLE_ID:
            tableName = "index_table";
            tableKey = "id";
            id_s = createWhere(tableKey, uri);
            break;
        default:
            // An unmatched URI deletes nothing and returns 0; the throw below covers only a
            // matched code not handled above.
            if (type == UriMatcher.NO_MATCH) {
                return 0; // 超出范围
            }
            throw new IllegalStateException("Unrecognized URI:" + uri);
        }

        // Same combination as in query: "index_table/7" with selection "x > 1" gives " id = 7  AND
        // (x > 1)".
        if (!TextUtils.isEmpty(id_s)) { // 存在ID
            selection = id_s + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
        }

        // An *_ALL URI with a null selection deletes every row of the table.
        size = dbOpenHelper.getWritableDatabase().delete(tableName, selection,
                selectionArgs);
        if (size > 0) {
            // -1 stands in place of one row id because the change may cover many rows; nothing is
            // notified when no row was removed.
            Uri result_uri = DatabaseUtils.createReultUri(AUTHOR, tableName,
                    -1l);
            Context context = getContext();
            context.getContentResolver().notifyChange(result_uri, null); // 通知监听者
        }
        return size;
    }

    /**
     * 根据ID更新
     * @param uri 表名的uri
     * @param values 更新的字段
     * @param selection where语句
     * @param selectionArgs 通配符对应参数
     * @return 处理结果
     * */
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {

        int size = 0;
        String id_s = null;
        String tableName = null;
        String tableKey = null;
        int type = sURLMatcher.match(uri);
        // Checked before the switch, so an unmatched URI returns 0 without opening the database.
        if (type == UriMatcher.NO_MATCH) {
            return 0; // 过滤范围
        }
        switch (type) {
        case USER_TABLE_ALL:
            tableName = "user_table";
            break;
        case USER_TABLE_ID:
            tableName = "user_table";
            tableKey = "user_id";
            id_s = createWhere(tableKey, uri);
            break;
        case INDEX_TABLE_ALL:
            tableName = "index_table";
            break;
        case INDEX_TABLE_ID:
            tableName = "index_table";
            tableKey = "id";
            id_s = createWhere(tableKey, uri);
            break;
        default:
            throw new IllegalStateException("Unrecognized URI:" + uri);
        }
        if (!TextUtils.isEmpty(id_s)) { // 存在ID
            selection = id_s + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
        }

        // Returns the count of changed rows; 0 also results when the id parsed but no row had it.
        size = dbOpenHelper.getWritableDatabase().update(tableName, values,
                selection, selectionArgs);
        if (size > 0) { // 如果更新成功，通知监听
            Uri result_uri = DatabaseUtils.createReultUri(AUTHOR, tableName,
                    -1l);
            Context context = getContext();
            context.getContentResolver().notifyChange(result_uri, null); // 通知监听者
        }
        return size;
    }

    /**
     * Builds " key = id " from the second path segment: key "user_id" and "user_table/5" give "
     * user_id = 5 ". parseInt only checks the segment, and the original text is inserted as
     * written. A segment that is not a 32-bit integer, such as "abc" or "3000000000", is logged
     * and null is returned, and the caller then applies only its own selection.
     */
    private String createWhere(String key, Uri uri) {

        String id_s = null;
        try {
            String Id = uri.getPathSegments().get(1);
            Integer.parseInt(Id);
            id_s = " " + key + " = " + Id + " ";
        } catch (NumberFormatException e) {// 数字格式异常
            Log.e(LOG_TAG, "id must be Integer: " + uri);
            return null;
        }

        return id_s;
    }

    /**
     * Delegates to ContentProvider's default, which calls insert once per element, so each
     * successful row sends its own notification.
     */
    public int bulkInsert(Uri uri, ContentValues[] values) {
        return super.bulkInsert(uri, values);
    }

    /**
     * Lets other classes classify a URI with the same matcher: returns one of the four codes or
     * UriMatcher.NO_MATCH.
     */
    public static int getUriType(Uri uri) {
        return sURLMatcher.match(uri);
    }
}
