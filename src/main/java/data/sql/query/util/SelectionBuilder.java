/*
 * A builder gets table(...) first and where(...) calls in any order, then one of query, update or
 * delete, which all pass the same joined clause and argument array to SQLiteDatabase. State only
 * accumulates, so one builder describes one statement.
 */
package data.sql.query.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the table and WHERE clause of one query, update or delete. Each where(...) call adds a
 * clause joined to the earlier ones with AND, and its arguments follow theirs in order.
 */
public class SelectionBuilder {
    private String table;
    private final StringBuilder selection = new StringBuilder();
    private final List<String> selectionArgs = new ArrayList<>();

    public SelectionBuilder table(String table) {
        this.table = table;
        return this;
    }

    /**
     * An empty clause adds nothing, so a caller's null selection can be passed through as is.
     */
    public SelectionBuilder where(String clause, String... args) {
        if (TextUtils.isEmpty(clause)) {
            return this;
        }
        if (selection.length() > 0) {
            selection.append(" AND ");
        }
        // Each clause is wrapped in brackets so an OR inside it stays grouped: where("a=? OR b=?",
        // "1", "2") then where("c=?", "3") gives "(a=? OR b=?) AND (c=?)" with arguments 1, 2, 3.
        selection.append('(').append(clause).append(')');
        // A null argument array adds nothing.
        if (args != null) {
            selectionArgs.addAll(Arrays.asList(args));
        }
        return this;
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String groupBy, String having,
                        String orderBy, String limit) {
        return db.query(table, columns, getSelection(), getSelectionArgs(), groupBy, having,
                orderBy, limit);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(table, values, getSelection(), getSelectionArgs());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(table, getSelection(), getSelectionArgs());
    }

    private String getSelection() {
        return selection.toString();
    }

    private String[] getSelectionArgs() {
        // Arguments come back in the order they were added, matching the ? placeholders from left
        // to right.
        return selectionArgs.toArray(new String[0]);
    }
}
