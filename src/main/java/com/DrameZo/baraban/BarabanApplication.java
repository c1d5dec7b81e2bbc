package com.DrameZo.baraban;

import android.app.Application;

public class BarabanApplication extends Application {
    private DictionaryDb db;

    public void onCreate() {
        super.onCreate();
        // The dictionary is opened once per process here, and both getters below depend on it.
        db = new DictionaryDb(this);

    }
    //возвращает новое слово для загадывания
    public DictionaryDb.ResultWord getSourceWord() {
        // Each call picks a fresh random row.
        return db.getRandomWord();
    }
    //Возвратить слово и его описание по написанию
    public DictionaryDb.ResultWord getResultWord(String word) {
        return db.getResultWord(word);
    }
}
