package com.minelix.two.fa.wps.authentication.two.factor.Database;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.minelix.two.fa.wps.authentication.two.factor.TokenUtils.Token;

import java.io.File;
import java.util.List;

import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;

public class TokenSQLiteOpenHelper extends SQLiteOpenHelper {

    public static final String DBNAME = "tokens.db";
    public static File DATA_DIRECTORY_DATABASE;

    // A static block in Java is a block of code that is executed only once,
    // when the class is loaded into memory by the Java Virtual Machine
        static {
        CupboardFactory.setCupboard(new CupboardBuilder().useAnnotations().build());
        cupboard().register(Token.class);
        DATA_DIRECTORY_DATABASE = new File(Environment.getDataDirectory(), "/data/com.minelix.two.fa.wps.authentication.two.factor/databases/" + DBNAME);
    }

    Context context;

    public TokenSQLiteOpenHelper(final Context context) {
        super(context, DBNAME, null, 6);
        this.context = context;
    }

    @Override
    public void onOpen(final SQLiteDatabase db) {
        super.onOpen(db);
        db.disableWriteAheadLogging();
    }

    public List<Token> getAllTokenCodeFromDatabase() {
        // returns a Cursor instance, which points to the rows of the Token table
        Cursor cursor = cupboard().withContext(context).query(TokenProvider.TOKEN_URI, Token.class).getCursor();
        // Cupboard library is used to map the retrieved data from the cursor to a list of Token objects
        return cupboard().withCursor(cursor).list(Token.class);
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        cupboard().withDatabase(database).createTables();
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 6) {
            if (doesColumnExist(db, "Token", "icon")) {
                cupboard().withDatabase(db).upgradeTables();
                db.execSQL("DROP TABLE IF EXISTS website");
                db.execSQL("DROP TABLE IF EXISTS notes");
                db.execSQL("DROP TABLE IF EXISTS cards");
                this.onCreate(db);
            } else {
                db.execSQL("ALTER TABLE Token ADD COLUMN icon TEXT");
            }
        }
    }

    private boolean doesColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // each row of table_info describes one column; its "name" field holds the column name
                    int nameIndex = cursor.getColumnIndex("name");
                    if (nameIndex != -1 && columnName.equals(cursor.getString(nameIndex))) {
                        return true;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return false;
    }
}
