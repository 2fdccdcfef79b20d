/*
 * Stores website logins and notes in a local SQLite database and maps their rows to ModelWebsite
 * and ModelNote objects. onCreate builds the website, notes and cards tables, and the read methods
 * pick columns by position, so their indices depend on the column order fixed there. Each insert
 * and update stamps the row with the current time as yyyy-MM-dd HH:mm:ss text, and every read
 * parses that same pattern back into a Date. Write methods open the database, run one statement
 * and close it, while read methods close only their cursor.
 */
package com.minelix.two.fa.wps.authentication.two.factor.PwdManager.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.CommonClass.PwdManagerConstants;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Notes.Util.ModelNote;
import com.minelix.two.fa.wps.authentication.two.factor.PwdManager.Presntation.Website.Utils.ModelWebsite;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DatabaseService extends SQLiteOpenHelper {

    private static final String[] COLUMNS = {"id", "name", "login", "password", "url", "description", "date"};

    public DatabaseService(Context context) {
        // Version 1 is passed here. Raising it makes SQLiteOpenHelper call onUpgrade on devices
        // that already have the database.
        super(context, PwdManagerConstants.DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names built from PwdManagerConstants must stay equal to the keys that addWebsite
        // and updateWebsite put. The order here (id, name, login, password, url, description,
        // date) is what getAll, search and getWebsite read as indices 0 to 6.
        String CREATE_WEBSITE_TABLE = "CREATE TABLE website (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "login TEXT, " +
                "password TEXT, " +
                PwdManagerConstants.PWD_WEBSITE_URL + " TEXT, " +
                PwdManagerConstants.PWD_WEBSITE_DESCRIPTION + " TEXT, " +
                "date TEXT )";
        db.execSQL(CREATE_WEBSITE_TABLE);
        // The notes order (id, title, text, date) gives the indices 0 to 3 read by getAllNotes and
        // getNote.
        String CREATE_NOTES_TABLE = "CREATE TABLE notes (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                PwdManagerConstants.PWD_NOTES_TITLE + " TEXT, " +
                PwdManagerConstants.PWD_NOTES_TEXT + " TEXT, " +
                "date TEXT )";
        db.execSQL(CREATE_NOTES_TABLE);

        String CREATE_CARDS_TABLE = "CREATE TABLE cards (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "card_number TEXT, " +
                "expire_date TEXT, " +
                "ccv TEXT, " +
                "date TEXT )";
        db.execSQL(CREATE_CARDS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops all three tables before recreating them, so every stored website, note
        // and card row is lost on any version change.
        db.execSQL("DROP TABLE IF EXISTS website");
        db.execSQL("DROP TABLE IF EXISTS notes");
        db.execSQL("DROP TABLE IF EXISTS cards");
        onCreate(db);
    }

    //Website Functions

    public void addWebsite(ModelWebsite website) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("name", website.getName());
        values.put("login", website.getLogin());
        values.put(PwdManagerConstants.PWD_WEBSITE_PASSWORD, website.getPassword());
        values.put(PwdManagerConstants.PWD_WEBSITE_URL, website.getUrl());
        values.put(PwdManagerConstants.PWD_WEBSITE_DESCRIPTION, website.getDescription());
        // The fixed pattern lets the read methods parse the text back with the same pattern. It is
        // formatted in the device's default time zone.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        values.put("date", dateformat.format(date.getTime()));
        // No id is put, so AUTOINCREMENT assigns a new one and any id already set on the model is
        // ignored.
        db.insert("website", null, values);
        db.close();
    }

    public List<ModelWebsite> getAll() {
        List<ModelWebsite> websiteList = new LinkedList<>();

        String query = "SELECT  * FROM website";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        // moveToFirst returns false on an empty table, so the do-while runs only when at least one
        // row exists; otherwise an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                ModelWebsite row = new ModelWebsite();
                // The id is read as text and parsed, so an id beyond the int range would throw
                // NumberFormatException.
                row.setId(Integer.parseInt(cursor.getString(0)));
                row.setName(cursor.getString(1));
                row.setLogin(cursor.getString(2));
                row.setPassword(cursor.getString(3));
                row.setUrl(cursor.getString(4));
                row.setDescription(cursor.getString(5));
                String sDate = cursor.getString(6);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // A date that does not match the pattern is only logged. The row is still
                    // added, with its date left at the model's default.
                    row.setDate(sdf.parse(sDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                websiteList.add(row);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return websiteList;
    }

    public List<ModelWebsite> search(String text) {
        List<ModelWebsite> websiteList = new LinkedList<>();

        String query = "SELECT  * FROM website WHERE name LIKE ?";

        SQLiteDatabase db = this.getWritableDatabase();

        // The search text is wrapped in % wildcards and bound as an argument, so "mail" matches a
        // name such as "Gmail". Any % or _ inside the text also acts as a wildcard, and SQLite's
        // LIKE ignores case for ASCII letters.
        Cursor cursor = db.rawQuery(query, new String[]{"%" + text + "%"});

        if (cursor.moveToFirst()) {
            do {
                ModelWebsite row = new ModelWebsite();
                row.setId(Integer.parseInt(cursor.getString(0)));
                row.setName(cursor.getString(1));
                row.setLogin(cursor.getString(2));
                row.setPassword(cursor.getString(3));
                row.setUrl(cursor.getString(4));
                row.setDescription(cursor.getString(5));
                String sDate = cursor.getString(6);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    row.setDate(sdf.parse(sDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                websiteList.add(row);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return websiteList;
    }

    public void deleteWebsite(ModelWebsite website) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the model's id selects the row, and if no row has that id nothing is deleted.
        db.delete(PwdManagerConstants.PWD_TABLE_WEBSITE, "id = ?",
                new String[]{String.valueOf(website.getId())});
        db.close();
        Log.d("delete Sign", website.toString());
    }

    /**
     * Overwrites every stored field of the row with the model's matching id and resets its date to
     * now. It returns the number of rows changed, which is 0 when the id does not exist.
     */
    public int updateWebsite(ModelWebsite website) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", website.getName());
        values.put("login", website.getLogin());
        values.put(PwdManagerConstants.PWD_WEBSITE_PASSWORD, website.getPassword());
        values.put(PwdManagerConstants.PWD_WEBSITE_URL, website.getUrl());
        values.put(PwdManagerConstants.PWD_WEBSITE_DESCRIPTION, website.getDescription());

        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        values.put("date", dateformat.format(date.getTime()));

        int i = db.update(PwdManagerConstants.PWD_TABLE_WEBSITE, //table
                values, // column/value
                "id = ?", // selections
                new String[]{String.valueOf(website.getId())});

        db.close();

        return i;
    }

    public ModelWebsite getWebsite(int id) {

        // The id is an int, so concatenating it always puts a plain number into the SQL.
        String query = "SELECT * FROM website WHERE id=" + id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(query, null);
        // Stays null when no row has the id, so callers get null for a missing entry.
        ModelWebsite row = null;
        if (c.moveToFirst()) {
            // id is the primary key, so at most one row matches and the loop runs at most once.
            do {
                row = new ModelWebsite();
                row.setId(Integer.parseInt(c.getString(0)));
                row.setName(c.getString(1));
                row.setLogin(c.getString(2));
                row.setPassword(c.getString(3));
                row.setUrl(c.getString(4));
                row.setDescription(c.getString(5));
                String sDate = c.getString(6);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    row.setDate(sdf.parse(sDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } while (c.moveToNext());

        }
        c.close();
        return row;
    }

    //Notes Functions

    public void addNote(ModelNote note) {

        // As in addWebsite, the id is left to AUTOINCREMENT, and only title, text and a fresh
        // timestamp are written.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(PwdManagerConstants.PWD_NOTES_TITLE, note.getTitle());
        values.put(PwdManagerConstants.PWD_NOTES_TEXT, note.getText());
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        values.put("date", dateformat.format(date.getTime()));
        db.insert(PwdManagerConstants.PWD_TABLE_NOTES, null, values);
        db.close();

    }

    public void deleteNote(ModelNote note) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(PwdManagerConstants.PWD_TABLE_NOTES, //table name
                "id = ?", // selections
                new String[]{String.valueOf(note.getId())});

        db.close();
    }

    /**
     * Returns the count of rows changed, which is 0 when no note has this id. The date column is
     * reset to the current time, so an edit also moves the note's timestamp.
     */
    public int updateNote(ModelNote note) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PwdManagerConstants.PWD_NOTES_TITLE, note.getTitle());
        values.put(PwdManagerConstants.PWD_NOTES_TEXT, note.getText());
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        values.put("date", dateformat.format(date.getTime()));

        // updating row
        int i = db.update(PwdManagerConstants.PWD_TABLE_NOTES, //table
                values, // column/value
                "id = ?", // selections
                new String[]{String.valueOf(note.getId())});

        db.close();

        return i;

    }

    public List<ModelNote> getAllNotes() {
        List<ModelNote> notes = new LinkedList<ModelNote>();

        String query = "SELECT * FROM notes";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                ModelNote row = new ModelNote();
                row.setId(Integer.parseInt(cursor.getString(0)));
                row.setTitle(cursor.getString(1));
                row.setText(cursor.getString(2));

                // Index 3 is the date column of notes, unlike index 6 for websites.
                String sDate = cursor.getString(3);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    row.setDate(sdf.parse(sDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                notes.add(row);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return notes;
    }

    public ModelNote getNote(int id) {

        String query = "SELECT * FROM notes WHERE id=" + id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(query, null);
        // Null is returned when no note has the id.
        ModelNote row = null;
        if (c.moveToFirst()) {
            do {
                row = new ModelNote();
                row.setId(Integer.parseInt(c.getString(0)));
                row.setTitle(c.getString(1));
                row.setText(c.getString(2));
                String sDate = c.getString(3);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    row.setDate(sdf.parse(sDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } while (c.moveToNext());

        }
        c.close();
        return row;
    }


}
