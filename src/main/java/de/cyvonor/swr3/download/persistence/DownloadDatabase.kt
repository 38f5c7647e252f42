/*
 * Room database with a single DownloadItem table, opened once per process through getAppDataBase.
 */
package de.cyvonor.swr3.download.persistence

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [DownloadItem::class], exportSchema = false, version = 2)
abstract class DownloadDatabase : RoomDatabase() {
    abstract fun downloadItemDao(): DownloadItemDao

    companion object {
        /// Room Singleton pattern
        private var INSTANCE: DownloadDatabase? = null

        @JvmStatic
        fun getAppDataBase(context: Context): DownloadDatabase {
            // Double-checked creation: the lock is taken only while INSTANCE is null, and the
            // second check keeps two threads from both building a database.
            return INSTANCE ?: synchronized(this) {
                return INSTANCE ?: buildDatabase(context.applicationContext).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(appContext: Context): DownloadDatabase {
            // If the version changes without a migration, Room drops and recreates the tables,
            // which deletes the stored download items.
            return Room.databaseBuilder(appContext,
                DownloadDatabase::class.java, "DownloadContentDB")
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
