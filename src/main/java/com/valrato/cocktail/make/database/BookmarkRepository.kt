/*
 * A SQLite table keyed by cocktail_id holds each bookmarked Detail's five fields. The reads map
 * rows back into Detail objects by COLUMNS order. The helper opens the database on the first
 * readableDatabase or writableDatabase access. Adding an id that is already stored replaces that
 * row.
 */
package com.valrato.cocktail.make.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.valrato.cocktail.make.model.Detail

/**
 * Bookmarked recipes, kept whole on the phone so that they open without the network.
 */
class BookmarkRepository(context: Context) : SQLiteOpenHelper(context, "bookmarks.db", null, 1) {

    /**
     * UNIQUE on cocktail_id is what makes the replace in addBookmark work instead of a duplicate,
     * and _id records the order of adding that loadAll sorts by.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, cocktail_id TEXT NOT NULL UNIQUE, " +
                    "name TEXT, image TEXT, content TEXT, quick_list TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version change drops every bookmark and starts an empty table.
        db.execSQL("DROP TABLE IF EXISTS bookmark")
        onCreate(db)
    }

    fun isBookmarked(id: String): Boolean =
        DatabaseUtils.queryNumEntries(readableDatabase, TABLE, "cocktail_id = ?", arrayOf(id)) > 0

    /**
     * Returns null for an unknown id; use closes the cursor either way.
     */
    fun getDetail(id: String): Detail? =
        readableDatabase.query(TABLE, COLUMNS, "cocktail_id = ?", arrayOf(id), null, null, null)
            .use { if (it.moveToFirst()) toDetail(it) else null }

    fun addBookmark(detail: Detail) {
        val values = ContentValues().apply {
            put("cocktail_id", detail.id)
            put("name", detail.name)
            put("image", detail.image)
            put("content", detail.content)
            put("quick_list", detail.quickList)
        }
        // SQLite's REPLACE deletes the old row and inserts a new one, so re-adding a bookmark
        // gives it a new _id and moves it to the end of loadAll.
        writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun removeBookmark(id: String) {
        writableDatabase.delete(TABLE, "cocktail_id = ?", arrayOf(id))
    }

    // In the order they were added
    fun loadAll(): ArrayList<Detail> =
        readableDatabase.query(TABLE, COLUMNS, null, null, null, null, "_id").use {
            // Sorted by _id ascending; an empty table gives an empty list.
            val details = ArrayList<Detail>()
            while (it.moveToNext()) details.add(toDetail(it))
            details
        }

    /**
     * The indices follow COLUMNS: 0 is cocktail_id through 4, quick_list. Reordering COLUMNS means
     * reordering these too.
     */
    private fun toDetail(cursor: Cursor) = Detail().apply {
        id = cursor.getString(0)
        name = cursor.getString(1)
        image = cursor.getString(2)
        content = cursor.getString(3)
        quickList = cursor.getString(4)
    }

    companion object {
        private const val TABLE = "bookmark"
        private val COLUMNS = arrayOf("cocktail_id", "name", "image", "content", "quick_list")
    }
}
