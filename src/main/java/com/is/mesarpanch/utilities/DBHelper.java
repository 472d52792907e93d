/*
 * Keeps the signed-in user's profile in one local SQLite table and answers session questions from
 * it. insertLogin writes a row, each getter reads the first row of tbl_login, each update method
 * rewrites its columns on every row, and logout deletes all rows. The code assumes at most one
 * row: reads take whichever row comes first, and updates report success only when exactly one row
 * changed. A second insertLogin without a logout in between therefore leaves two rows and makes
 * every update return false, even though both rows are still changed.
 */
package com.is.mesarpanch.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public DBHelper(Context context) {
        // Database name and schema version 4; raising the version makes onUpgrade run, which
        // clears the stored login.
        super(context, "Sarpanch", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // McardNo comes last in the column list, but every read and write here addresses columns
        // by name, so column order does not matter to them.
        db.execSQL("create table if not exists tbl_login (user_id varchar, user_name varchar, user_mobile varchar, user_email varchar, user_address varchar, user_pincode varchar, user_password varchar, user_type varchar, user_state varchar, user_city varchar, user_taluka varchar, user_gaon varchar, user_photo varchar ,McardNo varchar)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated: dropping and recreating the table discards the saved user, so
        // isLoggedIn returns false until insertLogin runs again.
        db.execSQL("drop table if exists tbl_login");
        onCreate(db);
    }

    /**
     * Maps each argument to its same-named column. The table has no uniqueness constraint, so
     * repeated calls add rows rather than replace one.
     */
    public boolean insertLogin(String User_Id, String User_Name, String User_Mobile, String User_Email, String User_Address, String User_Pincode, String User_Password, String User_Type, String User_State, String User_City, String User_Taluka, String User_Gaon, String User_Photo,String mcardno) {

        SQLiteDatabase DB = getWritableDatabase();
        ContentValues VALUES = new ContentValues();
        VALUES.put("user_id", User_Id);
        VALUES.put("user_name", User_Name);
        VALUES.put("user_mobile", User_Mobile);
        VALUES.put("user_email", User_Email);
        VALUES.put("user_address", User_Address);
        VALUES.put("user_pincode", User_Pincode);
        VALUES.put("user_password", User_Password);
        VALUES.put("user_type", User_Type);
        VALUES.put("user_state", User_State);
        VALUES.put("user_city", User_City);
        VALUES.put("user_taluka", User_Taluka);
        VALUES.put("McardNo",mcardno);
        VALUES.put("user_gaon", User_Gaon);
        VALUES.put("user_photo", User_Photo);

        // SQLiteDatabase.insert returns the new row id, or -1 on error, so true means a row was
        // written.
        return DB.insert("tbl_login", null, VALUES) != -1;
    }

    /**
     * The session counts as open purely because a row is present, whatever its contents.
     */
    public boolean isLoggedIn() {
        boolean returnCode = false;
        SQLiteDatabase DB = getReadableDatabase();
        Cursor CURSOR = DB.rawQuery("select * from tbl_login", null);
        if (CURSOR.moveToFirst()) {
            returnCode = true;
        }
        return returnCode;
    }

    /**
     * This getter and the ones below share one pattern: take the first row and return one column,
     * or the empty string when the table is empty.
     */
    public String getId() {
        String returnCode = "";
        SQLiteDatabase DB = getReadableDatabase();
        Cursor CURSOR = DB.rawQuery("select * from tbl_login", null);
        if (CURSOR.moveToFirst()) {
            returnCode = CURSOR.getString(CURSOR.getColumnIndex("user_id"));
        }
        return returnCode;
    }
    /**
     * Returns the value insertLogin stored from its last argument, mcardno.
     */
    public String getCardNo() {
        String returnCode = "";
        SQLiteDatabase DB = getReadableDatabase();
        Cursor CURSOR = DB.rawQuery("select * from tbl_login", null);
        if (CURSOR.moveToFirst()) {
            returnCode = CURSOR.getString(CURSOR.getColumnIndex("McardNo"));
        }
        return returnCode;
    }

    public String getLoginType() {
        String returnCode = "";
        SQLiteDatabase DB = getReadableDatabase();
        Cursor CURSOR = DB.rawQuery("select * from tbl_login", null);
        if (CURSOR.moveToFirst()) {
            returnCode = CURSOR.getString(CURSOR.getColumnIndex("user_type"));
        }
        return returnCode;
    }

    public String getGaonId() {
        String returnCode = "";
        SQLiteDatabase DB = getReadableDatabase();
        Cursor CURSOR = DB.rawQuery("select * from tbl_login", null);
        if (CURSOR.moveToFirst()) {
            returnCode = CURSOR.getString(CURSOR.getColumnIndex("user_gaon"));
        }
        return returnCode;
    }

    public String getTalukaId() {
        String returnCode = "";
        SQLiteDatabase DB = getReadableDatabase();
        Cursor CURSOR = DB.rawQuery("select * from tbl_login", null);
        if (CURSOR.moveToFirst()) {
            returnCode = CURSOR.getString(CURSOR.getColumnIndex("user_taluka"));
        }
        return returnCode;
    }

    public String getCityId() {
        String returnCode = "";
        SQLiteDatabase DB = getReadableDatabase();
        Cursor CURSOR = DB.rawQuery("select * from tbl_login", null);
        if (CURSOR.moveToFirst()) {
            returnCode = CURSOR.getString(CURSOR.getColumnIndex("user_city"));
        }
        return returnCode;
    }

    public String getStateId() {
        String returnCode = "";
        SQLiteDatabase DB = getReadableDatabase();
        Cursor CURSOR = DB.rawQuery("select * from tbl_login", null);
        if (CURSOR.moveToFirst()) {
            returnCode = CURSOR.getString(CURSOR.getColumnIndex("user_state"));
        }
        return returnCode;
    }

    public String getCustomerName() {
        String returnCode = "";
        SQLiteDatabase DB = getReadableDatabase();
        Cursor CURSOR = DB.rawQuery("select * from tbl_login", null);
        if (CURSOR.moveToFirst()) {
            returnCode = CURSOR.getString(CURSOR.getColumnIndex("user_name"));
        }
        return returnCode;
    }

    /**
     * Returns the cursor over all rows without moving it, so the caller must call moveToFirst
     * before reading and is responsible for closing it.
     */
    public Cursor getProfile() {
        SQLiteDatabase DB = getReadableDatabase();
        Cursor CURSOR = DB.rawQuery("select * from tbl_login", null);
        return CURSOR;
    }

    /**
     * Only these four columns change, and the id, type, location, mobile, password and photo keep
     * their stored values.
     */
    public boolean updateProfile(String User_Name, String User_Email, String User_Address, String User_Pincode) {

        SQLiteDatabase DB = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_name", User_Name);
        values.put("user_email", User_Email);
        values.put("user_address", User_Address);
        values.put("user_pincode", User_Pincode);
        // The null where clause touches every row. The result is true only when exactly one row
        // was affected, so an empty table returns false. The three update methods below follow the
        // same rule.
        return DB.update("tbl_login", values, null, null) == 1;
    }

    public boolean updatePhoto(String User_Photo) {

        SQLiteDatabase DB = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_photo", User_Photo);
        return DB.update("tbl_login", values, null, null) == 1;
    }

    public boolean updateMobile(String User_Mobile) {

        SQLiteDatabase DB = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_mobile", User_Mobile);
        return DB.update("tbl_login", values, null, null) == 1;
    }

    public boolean updatePassword(String User_Password) {

        SQLiteDatabase DB = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("user_password", User_Password);
        return DB.update("tbl_login", values, null, null) == 1;
    }

    public void logout() {

        SQLiteDatabase DB = getWritableDatabase();
        // The null where clause removes every row. Afterwards isLoggedIn is false and each getter
        // returns the empty string.
        DB.delete("tbl_login", null, null);
    }
}
