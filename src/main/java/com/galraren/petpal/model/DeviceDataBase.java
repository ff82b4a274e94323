/*
 * Keeps one SQLite table of PetPal records, each row looked up by its address string. add inserts
 * a partial row, update and delete match rows by address, and getPetPal, getPetPalMap and
 * printPetPal read rows back into PetPal fields or the log. isExist, built on getCursor, lets
 * callers confirm a row exists before getPetPal, whose query expects one. The table is created
 * through onCreate on the first read or write access.
 */
package com.galraren.petpal.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galraren.petpal.PetPal;

import java.util.HashMap;

/*
 * PetPalデータ用データベース
 */

public class DeviceDataBase extends SQLiteOpenHelper{

    /**
     * Changing this name makes the helper open, and create, a separate database file instead of
     * the existing one.
     */
    private static final String DATA_BASE_NAME = "database2.db";    /* データベース名 */
    private static final String TABLE_NAME = "PetPal";    /* テーブル名 */
    /**
     * Raising this number makes onUpgrade run on the next open, which drops the table and every
     * stored row.
     */
    private static final int VERSION = 1;   /* バージョン番号 */

    /* フィールド名 */
    private static final String TITLE_ID = "_id";               //IDタイトル
    /**
     * The non-id column names are public so callers can use them as ContentValues keys for update.
     */
    public static final String TITLE_ANIMAL = "_animal";        //動物タイトル
    public static final String TITLE_ADDRESS = "_address";      //アドレスタイトル
    public static final String TITLE_STATUS = "_status";        //ステータスタイトル
    public static final String TITLE_PHOTO = "_photo";          //写真タイトル
    public static final String TITLE_LOCATION_N = "_location_n";    //N座標タイトル
    public static final String TITLE_LOCATION_E = "_location_e";    //E座標タイトル
    public static final String TITLE_ALARM = "_alarm";          //アラームタイトル
    public static final String TITLE_TIME = "_time";            //時間タイトル
    public static final String TITLE_POINTER = "_pointer";      //ポインターアイコンタイトル

    /* データベース作成用SQL文 */
    private static final String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "( "
            + TITLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + TITLE_ANIMAL + " INTEGER,"
            + TITLE_ADDRESS + " VARCHAR(50),"
            + TITLE_STATUS + " INTEGER,"
            + TITLE_PHOTO + " BLOB,"
            + TITLE_LOCATION_N + " REAL,"
            + TITLE_LOCATION_E + " REAL,"
            + TITLE_ALARM + " NUMERIC,"
            + TITLE_TIME + " VARCHAR(30),"
            + TITLE_POINTER + " INTEGER );";

    /* データベース削除用SQL文 */
    private static final String SQL_DROP_TABLE = "DROP TABLE " + TABLE_NAME;

    /**
     * Nothing touches the file here; it is opened on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    public DeviceDataBase(Context c){
        super(c, DATA_BASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        /* データベース作成用SQL文実行 */
        db.execSQL(SQL_CREATE_TABLE);
    }

    /**
     * No data is migrated: every upgrade, from any old version, ends with an empty, freshly
     * created table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        /* テーブル削除用SQL文実行 */
        db.execSQL(SQL_DROP_TABLE);
        onCreate(db);
    }

    /**
     * データをログに表示
     */
    public void printPetPal(){
        // Logs every row in id order, one Log.i line per column tagged with the column name,
        // skipping animal and photo; an empty table logs nothing.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, TITLE_ID +" ASC");
        cursor.moveToFirst();

        for(int i = 0; i < cursor.getCount(); i++){
            Log.i(TITLE_ID, " = " + cursor.getString(cursor.getColumnIndex(TITLE_ID)));
            Log.i(TITLE_ADDRESS, " = " + cursor.getString(cursor.getColumnIndex(TITLE_ADDRESS)));
            Log.i(TITLE_STATUS, " = " + cursor.getString(cursor.getColumnIndex(TITLE_STATUS)));
            Log.i(TITLE_LOCATION_N, " = " + cursor.getString(cursor.getColumnIndex(TITLE_LOCATION_N)));
            Log.i(TITLE_LOCATION_E, " = " + cursor.getString(cursor.getColumnIndex(TITLE_LOCATION_E)));
            Log.i(TITLE_ALARM, " = " + cursor.getString(cursor.getColumnIndex(TITLE_ALARM)));
            Log.i(TITLE_TIME, " = " + cursor.getString(cursor.getColumnIndex(TITLE_TIME)));
            Log.i(TITLE_POINTER, " = " + cursor.getString(cursor.getColumnIndex(TITLE_POINTER)));
            Log.i("分界線", "--------------------------------------------------------------------------");
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * カーソル取得
     * @param address アドレス
     * @return Cursor（該当データなしの場合はnull）
     */
    public Cursor getCursor(String address){
        // Returns null when nothing matches. Otherwise the caller gets the open cursor, already on
        // the first matching row, and closes it.
        Cursor cursor = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor result = db.query(TABLE_NAME, null, TITLE_ADDRESS + "=?", new String[]{address}, null, null, null);

        // An empty result is closed here so that only a cursor handed back to the caller stays
        // open.
        if(result.getCount() > 0){
            result.moveToFirst();
            cursor = result;
        }else{
            result.close();
        }
        return cursor;
    }

    /**
     * PetPalを取得
     * @param address アドレス
     * @return PetPal
     */
    public PetPal getPetPal(String address){
        // Expects a row with this address to exist; with none, moveToFirst leaves no current row
        // and the column reads throw, so check isExist first.
        SQLiteDatabase db = getReadableDatabase();
        // If several rows share the address, only the first returned row is copied.
        Cursor cursor = db.query(TABLE_NAME, null, TITLE_ADDRESS + "=?", new String[]{address}, null, null, TITLE_ADDRESS + " ASC");
        cursor.moveToFirst();
        PetPal petPal = new PetPal();
        petPal.animal = cursor.getInt(cursor.getColumnIndex(TITLE_ANIMAL));
        petPal.address = cursor.getString(cursor.getColumnIndex(TITLE_ADDRESS));
        petPal.photo = cursor.getBlob(cursor.getColumnIndex(TITLE_PHOTO));
        // The alarm column holds a number; 1 becomes true and any other value false.
        petPal.alarm = cursor.getInt(cursor.getColumnIndex(TITLE_ALARM)) == 1;
        petPal.location_e = cursor.getDouble(cursor.getColumnIndex(TITLE_LOCATION_E));
        petPal.location_n = cursor.getDouble(cursor.getColumnIndex(TITLE_LOCATION_N));
        petPal.time = cursor.getString(cursor.getColumnIndex(TITLE_TIME));
        petPal.pointer = cursor.getInt(cursor.getColumnIndex(TITLE_POINTER));
        petPal.status = cursor.getInt(cursor.getColumnIndex(TITLE_STATUS));
        cursor.close();
        return petPal;
    }

    /**
     * PetPalコレクション取得
     * @return HashMap<String, PetPal>
     */
    public HashMap<String, PetPal> getPetPalMap(){
        // Stays null when the table has no rows, so callers get null rather than an empty map.
        HashMap<String, PetPal> petPalMap = null;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);

        if(cursor.getCount() > 0) {
            petPalMap = new HashMap<String, PetPal>();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                PetPal petPal = new PetPal();
                petPal.animal = cursor.getInt(cursor.getColumnIndex(TITLE_ANIMAL));
                petPal.address = cursor.getString(cursor.getColumnIndex(TITLE_ADDRESS));
                petPal.photo = cursor.getBlob(cursor.getColumnIndex(TITLE_PHOTO));
                petPal.alarm = cursor.getInt(cursor.getColumnIndex(TITLE_ALARM)) == 1;
                petPal.location_n = cursor.getDouble(cursor.getColumnIndex(TITLE_LOCATION_N));
                petPal.location_e = cursor.getDouble(cursor.getColumnIndex(TITLE_LOCATION_E));
                petPal.time = cursor.getString(cursor.getColumnIndex(TITLE_TIME));
                petPal.pointer = cursor.getInt(cursor.getColumnIndex(TITLE_POINTER));
                petPal.status = cursor.getInt(cursor.getColumnIndex(TITLE_STATUS));
                // Keyed by address: when two rows share an address, the one read later replaces
                // the earlier entry.
                petPalMap.put(petPal.address, petPal);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return petPalMap;
    }

    /**
     * データが存在するかチェック
     * @param address アドレス
     * @return 存在
     */
    public boolean isExist(String address){
        Cursor cursor = getCursor(address);
        // Besides the match getCursor already made, this compares the first row's stored text with
        // the argument, so only an exact string match gives true.
        boolean exist = cursor != null && address != null && cursor.getString(cursor.getColumnIndex(TITLE_ADDRESS)).equals(address);
        // getCursor closed its own cursor when nothing matched, so only a found cursor needs
        // closing here.
        if(cursor != null){
            cursor.close();
        }
        return exist;
    }

    /**
     * データ追加
     * @param petPal PetPal
     * @return 結果
     */
    public long add(PetPal petPal){
        // Only animal, address, status and photo are stored, plus pointer fixed at 2; location,
        // alarm and time stay null until update sets them.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TITLE_ANIMAL, petPal.animal);
        values.put(TITLE_ADDRESS, petPal.address);
        values.put(TITLE_STATUS, petPal.status);
        values.put(TITLE_PHOTO, petPal.photo);
        values.put(TITLE_POINTER, 2);
        // Returns the new row id, or -1 if the insert fails; an existing address is not checked,
        // so repeated calls add duplicate rows.
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * データ更新
     * @param initialValues 変更内容
     * @param address アドレス
     * @return 結果
     */
    public boolean update(ContentValues initialValues, String address){
        SQLiteDatabase db = getWritableDatabase();
        // Matches with LIKE, so % and _ in the address act as wildcards and ASCII case is ignored,
        // which can change several rows; a null address is bound as the text "null".
        int count = db.update(TABLE_NAME, initialValues, TITLE_ADDRESS + " like ?", new String[]{String.valueOf(address)});
        return count > 0;
    }

    /**
     * データ削除
     * @param address アドレス
     * @return 結果
     */
    public boolean delete(String address){
        SQLiteDatabase db = getWritableDatabase();

        // Removes every row whose address equals the argument and reports whether any was removed.
        return db.delete(TABLE_NAME, TITLE_ADDRESS + "=?", new String[]{address}) > 0;
    }
}
