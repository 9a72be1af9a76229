/*
 * Binds one Room OTADatabase as a shared singleton, built on first request from the context tagged
 * AppContext.
 */
package com.teldelia.onlinetvapp.di

import android.content.Context
import androidx.room.Room
import com.teldelia.onlinetvapp.data.db.OTADatabase
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val dbModule = Kodein.Module(
    name = "Database Module",
    allowSilentOverride = false
) {
    bind<OTADatabase>() with singleton {
        // Without a matching migration, a schema version change recreates the tables and discards
        // stored data.
        Room.databaseBuilder(
            instance<Context>(tag = "AppContext"),
            OTADatabase::class.java,
            "ota_database.db"
        ).fallbackToDestructiveMigration()
            .build()
    }
}
