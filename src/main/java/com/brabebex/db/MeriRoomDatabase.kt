/*
 * Defines the Room database holding five entity tables and exposes one process-wide instance,
 * whose searchDao gives access to those tables. getDatabase builds that instance lazily with
 * double-checked locking, so callers that race on the first call still share a single database.
 */
package com.brabebex.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.brabebex.db.tables.CategoriesResult
import com.brabebex.db.tables.FavouriteLocation
import com.brabebex.db.tables.SearchHistoryModel
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.db.tables.StreetDataModel

@Database(entities = [SearchHistoryModel::class, FavouriteLocation::class, CategoriesResult::class,
    SearchObjectModel::class, StreetDataModel::class],
    version = 3,
    exportSchema = true)
@TypeConverters(Converters::class)
 abstract class MeriRoomDatabase : RoomDatabase() {

    abstract fun searchDao(): SearchDao

    companion object {
        /**
         * Volatile, so a thread taking the unlocked fast path sees an instance that another thread
         * has fully published.
         */
        @Volatile private var INSTANCE: MeriRoomDatabase? =null

        fun getDatabase(context: Context): MeriRoomDatabase{
            val database = INSTANCE
            if (database != null) {
                return database
            }

            synchronized(this){
                // Checked again under the lock: two threads that both saw null outside it would
                // otherwise each build a database.
                INSTANCE?.let { return it }
                // The application context keeps the shared instance from holding on to an
                // Activity. A database from an earlier version is rebuilt, as no migrations exist.
                val instance = Room.databaseBuilder(context.applicationContext, MeriRoomDatabase::class.java,
                    "meri_database").fallbackToDestructiveMigration().build()
                INSTANCE = instance
                return instance
            }
        }

    }

}
