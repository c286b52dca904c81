/*
 * Keeps the multi-device groups in a SQLite database whose tables are created on first use. The
 * constructor opens the writable database at once, and every query and change goes through that
 * one handle until closeDB. A slot belongs to a group only through its main_id, and its place in
 * the group through seq, so rewriting a group means deleting its slots and inserting them again in
 * order.
 */
package com.pelmetra.wguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLite store of the multi-device groups: table multi_main holds one row per group, multi_sub one
 * row per slot (group id, order, device uniqueId, 1-based channel, audio on).
 */
public class MultiDevDB extends SQLiteOpenHelper
{
    private static final String DB_NAME = "multidev.db";
    private SQLiteDatabase db;

    public MultiDevDB(Context context)
    {
        // Schema version 1 with the default cursor factory; onUpgrade does nothing, so the tables
        // stay as onCreate made them.
        super(context, DB_NAME, null, 1);
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase d)
    {
        // AUTOINCREMENT keeps ids of deleted groups from being reused, and QueryMain's ORDER BY id
        // therefore gives creation order.
        d.execSQL("CREATE TABLE multi_main (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, disp_title INTEGER)");
        // No key or constraint: several rows may share a group, seq or device, and nothing removes
        // slots when a group row goes except DelMain and DelSub.
        d.execSQL("CREATE TABLE multi_sub (main_id INTEGER, seq INTEGER, unique_id TEXT, ch_no INTEGER, audio_en INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {}

    /** Returns every group in creation order, with no slots; null when there is none. */
    public MultiDevItemOO[] QueryMain()
    {
        ArrayList<MultiDevItemOO> list = new ArrayList<MultiDevItemOO>();
        Cursor c = db.rawQuery("SELECT id, title, disp_title FROM multi_main ORDER BY id", null);
        while (c.moveToNext()) {
            MultiDevItemOO mo = new MultiDevItemOO();
            mo.id = c.getInt(0);
            mo.Title = c.getString(1);
            mo.IsDisplayChTitle = c.getInt(2) != 0;
            list.add(mo);
        }
        c.close();
        // An empty table yields null, not an empty array, so callers must check for null.
        return list.isEmpty() ? null : list.toArray(new MultiDevItemOO[0]);
    }

    /** Fills mo's slots in their stored order; each slot's uuid holds the stored uniqueId. */
    public MultiDevItemOO QuerySub(MultiDevItemOO mo)
    {
        ArrayList<MultiDevItemOO.MDOO> list = new ArrayList<MultiDevItemOO.MDOO>();
        Cursor c = db.rawQuery("SELECT unique_id, ch_no, audio_en FROM multi_sub WHERE main_id=? ORDER BY seq",
                new String[]{"" + mo.id});
        while (c.moveToNext()) {
            MultiDevItemOO.MDOO d = new MultiDevItemOO.MDOO();
            d.uuid = c.getString(0);
            d.chNo = c.getInt(1);
            d.AudioEn = c.getInt(2) != 0;
            list.add(d);
        }
        c.close();
        // A group with no slots gets a zero-length array and childNo 0, unlike QueryMain's null.
        mo.MDO = list.toArray(new MultiDevItemOO.MDOO[0]);
        mo.childNo = mo.MDO.length;
        return mo;
    }

    /** Adds a group and returns its id. */
    public int AddMain(String title, boolean dispTitle)
    {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("disp_title", dispTitle ? 1 : 0);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, cast here to
        // int.
        return (int) db.insert("multi_main", null, v);
    }

    public void UpdateMain(int id, String title, boolean dispTitle)
    {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("disp_title", dispTitle ? 1 : 0);
        db.update("multi_main", v, "id=?", new String[]{"" + id});
    }

    public void AddSub(int id, int seq, String uniqueId, int chNo, int audioEn)
    {
        ContentValues v = new ContentValues();
        v.put("main_id", id);
        v.put("seq", seq);
        v.put("unique_id", uniqueId);
        v.put("ch_no", chNo);
        v.put("audio_en", audioEn);
        db.insert("multi_sub", null, v);
    }

    public void DelSub(int id)
    {
        db.delete("multi_sub", "main_id=?", new String[]{"" + id});
    }

    public void DelMain(int id)
    {
        // The slots go first, then the group row, so no slots are left pointing at a deleted id.
        DelSub(id);
        db.delete("multi_main", "id=?", new String[]{"" + id});
    }

    /** Removes a device from every group. */
    public void DelSubUUID(String uniqueId)
    {
        // The other slots keep their seq values; a gap is left, but ORDER BY seq still keeps their
        // order.
        db.delete("multi_sub", "unique_id=?", new String[]{uniqueId});
    }

    public void closeDB()
    {
        close();
    }
}
