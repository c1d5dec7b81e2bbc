/*
 * Opens a bundled SQLite asset database named dictionary and reads word/description pairs from the
 * DictionaryItem table, either one random row or the row matching a given spelling. The first
 * column becomes the upper-cased word and the second the description. When the handle is null,
 * both methods return a fixed error pair instead of querying.
 */
package com.DrameZo.baraban;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

// Обеспечивает выбор произвольного слова и возврат его описания
public class DictionaryDb extends SQLiteAssetHelper {

    private static final String DATABASE_NAME = "dictionary";
    private static final int DATABASE_VERSION = 1;

    private SQLiteDatabase db;

    public DictionaryDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // The database is opened once here; SQLiteAssetHelper copies it from the app assets on
        // first open, and both lookups share this handle.
        db = getReadableDatabase();
    }

    // Слово и его описание
    public class ResultWord {
        //слово
        public String Word;
        //описание
        public String Description;
    }

    //Вернуть случайное слово
    public ResultWord getRandomWord() {
        ResultWord rw = null;
        if (db != null) {
            // ORDER BY random() LIMIT 1 picks a single row uniformly from the whole table.
            Cursor cursor = db.rawQuery("SELECT * FROM [DictionaryItem] ORDER BY random() LIMIT 1", new String[]{});
            cursor.moveToFirst();
            rw = new ResultWord();
            rw.Word = cursor.getString(0).toUpperCase();
            rw.Description = cursor.getString(1);
            cursor.close();
        } else {
            rw = new ResultWord();
            rw.Word = "Ошибка123";
            rw.Description = "Ошибка инициализации БД";
        }
        return rw;
    }
    // Возвратить слово и его описание по написанию
    public ResultWord getResultWord(String word) {
        ResultWord rw = null;

        if (db != null) {
            // The word is passed as a bound argument and compared exactly with the stored text,
            // while the returned Word is upper-cased whatever case was stored.
            Cursor cursor = db.rawQuery( "SELECT * FROM [DictionaryItem] WHERE Word = ? LIMIT 1", new String[] { word });
            cursor.moveToFirst();
            rw = new ResultWord();
            rw.Word = cursor.getString(0).toUpperCase();
            rw.Description = cursor.getString(1);
            cursor.close();
        }
        else {
            rw = new ResultWord();
            rw.Word = "Ошибка123";
            rw.Description = "Ошибка инициализации БД";
        }

        return rw;
    }
}
