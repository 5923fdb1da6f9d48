package com.talravik.sanjivani.base

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.io.UnsupportedEncodingException
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject

/**
 * Wraps one SQLite database holding two text tables: a key/value cache and a table that maps a MAC
 * address to a millisecond timestamp string. Instance methods need open() to have run first. The
 * companion helpers do the open, the single operation and the close for each call.
 */
class DbClass(private val ourContext: Context) {

    /**
     * Assigned only by open(), so calling close() before open() dereferences null and throws.
     */
    private var ourHelper: DbHelper? = null
    /**
     * Writable handle taken from the helper. The write methods skip their statement when it is
     * null.
     */
    private var ourDatabase: SQLiteDatabase? = null

    fun close() {
        ourHelper!!.close()
    }

    @Throws(SQLException::class)
    fun open(): DbClass {
        ourHelper = DbHelper(ourContext)
        // The first access to writableDatabase creates the database file and runs onCreate; a
        // version mismatch runs onUpgrade.
        ourDatabase = ourHelper!!.writableDatabase
        return this
    }

    /**
     * Helper class that creates and upgrades the cache tables
     *
     */
    private class DbHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

        override fun onCreate(db: SQLiteDatabase) {
            // Both columns are plain text with no primary key or unique constraint. Only the
            // check-then-write logic in addKey keeps keys from repeating.
            db.execSQL("create table $CACHE_TABLE (" + KEY + " text,"
                    + VALUE
                    + " text " + ");")
            // Column order matters: the positional inserts and the index-based reads in getBleKey
            // and getBleKeys assume mac_address first, then timestamp.
            db.execSQL("create table $BLE_TABLE (" + macAddress + " text,"
                    + timestamp
                    + " text " + ");")
        }

        /**
         * Any version change drops both tables and recreates them empty, so cached values and BLE
         * entries are discarded rather than migrated.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS $CACHE_TABLE")
            db.execSQL("DROP TABLE IF EXISTS $BLE_TABLE")
            onCreate(db)
        }
    }

    private fun deleteTable(table_name: String) {
        // Removes every row but keeps the table. The name is spliced into the SQL text, while the
        // row values elsewhere are passed as bound arguments.
        ourDatabase!!.execSQL("delete from $table_name")
    }

    fun addKey(key: String, value: String) {
        val query: String
        val args: Array<String>
        // Works as an upsert in two separate statements with no transaction. An existing key gets
        // its value replaced; a new key is inserted as (key, value).
        if (isKeyAvailable(key)) {
            query = "update $CACHE_TABLE set $VALUE = ?  where $KEY = ?"
            args = arrayOf(value, key)
        } else {
            query = "insert into $CACHE_TABLE values( ? , ?) "
            // Argument order follows the column order set in onCreate, key then value.
            args = arrayOf(key, value)
        }
        if (ourDatabase != null)
            ourDatabase!!.execSQL(query, args)
    }


    fun isKeyAvailable(key: String): Boolean {
        var cursor: Cursor? = null
        if (ourDatabase != null)
            // The key is bound as an argument. The result is true when at least one row matches.
            cursor = ourDatabase!!.rawQuery("select $KEY from $CACHE_TABLE where $KEY= ?", arrayOf(key))

        // Throws when the database was never opened, because the cursor stays null.
        return cursor!!.use { it.moveToFirst() }
    }

    fun isBleKeyAvailable(mac: String): Boolean {
        var cursor: Cursor? = null
        if (ourDatabase != null)
            cursor = ourDatabase!!.rawQuery("select " + DbClass.macAddress + " from $BLE_TABLE where " + DbClass.macAddress + "= ?", arrayOf(mac))

        return cursor!!.use { it.moveToFirst() }
    }

    /**
     * Every call refreshes the stored time, so the value records when this MAC was last added.
     */
    fun addBleKey(mac: String) {
        val query: String
        val args: Array<String>
        if (isBleKeyAvailable(mac)) {
            query = "update $BLE_TABLE set " + DbClass.timestamp + " = ?  where " + DbClass.macAddress + " = ?"
            // The timestamp is epoch milliseconds written as a decimal string, so 1500 ms becomes
            // "1500".
            args = arrayOf(Calendar.getInstance().timeInMillis.toString(), mac)
        } else {
            query = "insert into $BLE_TABLE values( ? , ?) "
            args = arrayOf(mac, Calendar.getInstance().timeInMillis.toString())
        }
        if (ourDatabase != null)
            ourDatabase!!.execSQL(query, args)
    }

    @Throws(JSONException::class)
    fun getBleKey(mac: String): JSONObject {
        var c: Cursor? = null
        var json = JSONObject()

        // When the MAC has no row, the method returns an empty JSONObject.
        if (isBleKeyAvailable(mac)) {
            if (ourDatabase != null) {
                c = ourDatabase!!.rawQuery("select * from $BLE_TABLE where " + DbClass.macAddress + "= ?", arrayOf(mac))
            }

            /*moving the cursor to first*/
            c?.moveToFirst()

            try {
                /*Putting key and text to json object*/
                json = JSONObject()
                // Builds a single entry that maps mac_address (column 0) to its timestamp (column
                // 1), read from the first matching row.
                json.put(c?.getString(0), c?.getString(1))

            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            c?.close()
        }
        return json
    }

    @Throws(JSONException::class)
    fun getBleKeys(): JSONObject {
        var c: Cursor? = null
        var json = JSONObject()

        if (ourDatabase != null) {
            c = ourDatabase!!.rawQuery("select * from $BLE_TABLE", null)
        }

        if (c != null) {
            /*Putting key and text to json object*/
            json = JSONObject()
            // A new cursor sits before the first row, so moveToNext visits every row. When a MAC
            // appears more than once, put keeps the value from the last row read.
            while (c.moveToNext()) {

                try {
                    json.put(c.getString(0), c.getString(1))

                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
        }

        c?.close()
        return json
    }

    @Throws(JSONException::class)
    fun getKey(key: String): JSONObject {
        var c: Cursor? = null
        var json = JSONObject()

        // A missing key yields an empty JSONObject.
        if (isKeyAvailable(key)) {
            if (ourDatabase != null) {
                // The stored value must be JSON object text; otherwise the JSONObject constructor
                // throws JSONException, which reaches the caller.
                c = ourDatabase!!.rawQuery("select $VALUE from $CACHE_TABLE where $KEY= ?", arrayOf(key))
            }

            /*moving the cursor to first*/
            c?.moveToFirst()

            try {
                /*Parsing the stored value into a json object*/
                json = JSONObject(c?.getString(0))

            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            c?.close()
        }
        return json
    }

    companion object {

        val NAME = "name"
        val ID = "_id"
        /*Database name*/
        private val DATABASE_NAME = "KINO"
        /*Version of current database*/
        private val DATABASE_VERSION = 1
        /*Database table*/
        val CACHE_TABLE = "tbl_cache"
        val BLE_TABLE = "ble_table"
        val macAddress = "mac_address"
        val timestamp = "timestamp"

        /*Table columns*/
        val KEY = "key"
        /*Table columns*/
        val VALUE = "value"

        /*KEYS*/
        val KEY_MYSCHOOL = "key_myschool"
        val KEY_LOGIN_DETAILS = "key_login_details"
        val KEY_ACCESS_TOKEN = "key_access_token"

        /**
         * Each helper builds a fresh DbClass and opens its own connection, so no connection stays
         * open between calls.
         */
        fun deleteTable(context: Context, table_name: String) {
            val dc = DbClass(context)
            dc.open()
            dc.deleteTable(table_name)
            dc.close()
        }

        fun addKey(context: Context, key: String, value: String) {
            val dc = DbClass(context)
            dc.open()
            dc.addKey(key, value)
            dc.close()
        }

        fun addBleKey(context: Context, mac: String) {
            val dc = DbClass(context)
            dc.open()
            dc.addBleKey(mac)
            dc.close()
        }

        @Throws(JSONException::class)
        fun getKey(context: Context, key: String): JSONObject {
            val dc = DbClass(context)
            dc.open()
            // The JSONObject is built before close(), so the caller never touches a closed cursor.
            val json = dc.getKey(key)
            dc.close()
            return json
        }

        @Throws(JSONException::class)
        fun getBleKey(context: Context, mac: String): JSONObject {
            val dc = DbClass(context)
            dc.open()
            val json = dc.getBleKey(mac)
            dc.close()
            return json
        }

        @Throws(JSONException::class)
        fun getBleKeys(context: Context): JSONObject {
            val dc = DbClass(context)
            dc.open()
            // The result holds one entry per distinct MAC address, each mapped to its timestamp
            // string.
            val json = dc.getBleKeys()
            dc.close()
            return json
        }
    }
}
