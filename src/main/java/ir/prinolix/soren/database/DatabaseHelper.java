/*
 * Stores the logged-in user and the subscription status in two tables of "soren.db". The insert
 * methods append without replacing, and the getters read only the first row a query returns. For
 * that reason VerifyActivity.login deletes the user row before inserting a new one. Both getters
 * return a default object instead of null, so callers can call its getters without a null check.
 */
package ir.prinolix.soren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.prinolix.soren.network.model.ActiveStatus;
import ir.prinolix.soren.network.model.User;

/** The logged-in user's row and the last subscription status fetched for them. */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // The schema version is 1, and onUpgrade is empty, so raising the version would leave the
        // existing tables as they are.
        super(context, "soren.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Neither table has a key or a unique column, so repeated inserts add more rows.
        db.execSQL("CREATE TABLE user (user_id TEXT, name TEXT, email TEXT, phone TEXT)");
        db.execSQL("CREATE TABLE active_status (status TEXT, package_title TEXT, expire_date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertUserData(User user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        values.put("name", user.getName());
        values.put("email", user.getEmail());
        values.put("phone", user.getPhone());
        // The row id that insert returns is not used.
        getWritableDatabase().insert("user", null, values);
    }

    /** The stored user, or a user with no fields when nobody is logged in. */
    public User getUserData() {
        // The query has no selection and no order; try-with-resources closes the cursor before the
        // fallback is returned.
        try (Cursor c = getReadableDatabase().query("user", new String[]{"user_id", "name", "email", "phone"}, null, null, null, null, null)) {
            if (c.moveToFirst()) {
                // The column indexes follow the order of the projection: 0 is user_id and 3 is
                // phone.
                return new User(c.getString(0), c.getString(1), c.getString(2), c.getString(3));
            }
        }
        return new User(null, null, null, null);
    }

    public void deleteUserData() {
        getWritableDatabase().delete("user", null, null);
    }

    public void insertActiveStatusData(ActiveStatus status) {
        ContentValues values = new ContentValues();
        values.put("status", status.getStatus());
        values.put("package_title", status.getPackageTitle());
        values.put("expire_date", status.getExpireDate());
        getWritableDatabase().insert("active_status", null, values);
    }

    /** The stored status, or an "inactive" one when none is stored. */
    public ActiveStatus getActiveStatusData() {
        // As in getUserData, only the first row is read, and the cursor is closed on every path.
        try (Cursor c = getReadableDatabase().query("active_status", new String[]{"status", "package_title", "expire_date"}, null, null, null, null, null)) {
            if (c.moveToFirst()) {
                return new ActiveStatus(c.getString(0), c.getString(1), c.getString(2));
            }
        }
        // The "inactive" default gives callers a status string to compare instead of null.
        return new ActiveStatus("inactive", null, null);
    }

    public void deleteAllActiveStatusData() {
        // Removes every status row, so the next insert leaves exactly one.
        getWritableDatabase().delete("active_status", null, null);
    }
}
