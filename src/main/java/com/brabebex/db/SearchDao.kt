/*
 * Room turns these declarations into the SQL access for all five tables. Reads return LiveData,
 * which Room runs off the main thread and re-emits whenever a queried table changes. The exception
 * is other_address, which is read through a paging DataSource.Factory. Filters use SQL LIKE, so
 * callers put any % wildcards into the argument. Inserts, updates and deletes block the calling
 * thread.
 */
package com.brabebex.db

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.brabebex.db.tables.CategoriesResult
import com.brabebex.db.tables.FavouriteLocation
import com.brabebex.db.tables.SearchHistoryModel
import com.brabebex.db.tables.SearchObjectModel
import com.brabebex.db.tables.StreetDataModel
import java.util.ArrayList

@Dao
interface SearchDao {
    @Query("SELECT * FROM all_categories")
    fun getAllCategories(): LiveData<List<CategoriesResult>>

    /**
     * A null str binds as SQL NULL, and LIKE NULL selects no rows.
     */
    @Query("SELECT * FROM `address_table` WHERE name LIKE :str OR tags LIKE :str ORDER BY res_order COLLATE NOCASE ASC")
    fun getCategoryFilter(str: String?): LiveData<List<SearchObjectModel>>

    @Query("SELECT * FROM `address_table` WHERE name LIKE :highway AND city LIKE :inCity ORDER BY res_order COLLATE NOCASE ASC")
    fun getStreetOne(highway: String, inCity: String): LiveData<List<SearchObjectModel>>

    @Query("SELECT * FROM `address_table` WHERE (name LIKE :highway OR tags LIKE :highway) AND city LIKE :inCity ORDER BY res_order COLLATE NOCASE ASC")
    fun cate(highway: String?, inCity: String?): LiveData<List<SearchObjectModel>>

    @Query("DELETE FROM address_table")
    fun deleteAllPOI()

    /**
     * This sort has no COLLATE NOCASE, so text values of res_order sort with case counting.
     */
    @Query("SELECT * FROM `address_table` WHERE city LIKE :str ORDER BY res_order")
    fun getCities(str: String?): LiveData<List<SearchObjectModel>>

    @Query("SELECT * FROM `address_table` ORDER BY res_order COLLATE NOCASE ASC")
    fun getStoredData(): LiveData<List<SearchObjectModel>>

    @Query("SELECT * FROM `address_table` WHERE name LIKE :highway AND city LIKE :inCity")
    fun getStreet(highway: String, inCity: String): LiveData<List<SearchObjectModel>>

    @Query("SELECT * FROM `address_table` WHERE name LIKE :str OR tags LIKE :str ORDER BY res_order COLLATE NOCASE ASC")
    fun getFilterStoredData(str: String?): LiveData<List<SearchObjectModel>>

    /**
     * LIMIT 15 caps the whole query, so paging never yields more than 15 rows whatever the page
     * size.
     */
    @Query("SELECT * FROM other_address WHERE mName LIKE :searchTitle LIMIT 15")
    fun getHighwayData(searchTitle: String): DataSource.Factory<Int, StreetDataModel>

    @Query("SELECT * FROM `search_history` ORDER BY id DESC LIMIT 12")
    fun getStoredHistory(): LiveData<List<SearchHistoryModel>>

    @Insert
    fun addToHstory(searchHistory: SearchHistoryModel)

    @Query("SELECT * FROM `fav_table` WHERE title LIKE :s")
    fun getFav(s: String): LiveData<List<FavouriteLocation>>

    @Query("SELECT * FROM `fav_table` ORDER BY id DESC LIMIT 15")
    fun getFavLocations(): LiveData<List<FavouriteLocation>>

    @Insert
    fun addFabLocation(favLocationResenet: FavouriteLocation)

    @Update
    fun updateFabLocation(favLocationResenet: FavouriteLocation)

    @Delete
    fun deleteFav(favLocationResenet: FavouriteLocation)

    /**
     * REPLACE deletes any row that shares the primary key before inserting, so storing the same
     * address again overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addAddressToDb(objects: ArrayList<SearchObjectModel>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addHighways(highways: ArrayList<StreetDataModel>)

    /**
     * This uses the default ABORT strategy, so a category id already in the table makes the insert
     * throw.
     */
    @Insert
    fun saveAllCategories(categories: List<CategoriesResult>)
}
