/*
 * Builds the app's dependency container lazily, so no binding is resolved until something first
 * requests it. The app object is bound under two tags, and other bindings pull their inputs
 * through instance(). The network path resolves in order on first use: Cache feeds OkHttpClient,
 * which feeds Retrofit, from which GenreApi is created. Both DAOs come from an OTADatabase that is
 * not bound here and must come from an imported module.
 */
package com.teldelia.onlinetvapp

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import com.google.gson.Gson
import com.teldelia.onlinetvapp.data.db.ChannelsListDao
import com.teldelia.onlinetvapp.data.db.FavouriteListDao
import com.teldelia.onlinetvapp.data.db.OTADatabase
import com.teldelia.onlinetvapp.di.dbModule
import com.squareup.moshi.Moshi
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.kodein.di.Kodein
import org.kodein.di.android.x.androidXModule
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.multiton
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

class OnlineTvAppKodeinModule(private val app: OnlineTvApp) {
    val kodein = Kodein.lazy {
        import(androidXModule(app))

        bind<Context>(tag = "AppContext") with singleton { app }
        bind<OnlineTvApp>(tag = "OTA") with singleton { app }

        // A multiton keeps one preferences instance per key string, so asking twice with the same
        // key returns the same object and a new key creates another.
        bind<EncryptedSharedPreferences>() with multiton { key: String ->
            createTvEncryptedSharedPrefs(instance(tag = "AppContext"), key)
        }

        bind<NetworkConstraints>() with singleton {
            createNetworkConstraints(instance())
        }

        import(dbModule)

        bind<Gson>() with singleton {
            createGson()
        }

        bind<Cache>() with singleton {
            createRetrofitCache(instance())
        }

        bind<OkHttpClient>() with singleton {
            // Three dependencies are resolved here, and the middle one is passed through
            // getCacheInterceptor before it reaches createOkHttpClient.
            createOkHttpClient(instance(),
            getCacheInterceptor(instance()),
                instance())
        }

        bind<ChannelsListDao>() with singleton {
            instance<OTADatabase>().channelsDao()
        }

        bind<FavouriteListDao>() with singleton {
            instance<OTADatabase>().favouritesDao()
        }

        bind<FavouritesSource>() with singleton {
            FavouritesSource.create(instance())
        }

        bind<Retrofit>() with singleton {
            createGenreApi(
                instance(),
                instance(),
                instance()
            )
        }

        bind<GenreApi>() with singleton {
            instance<Retrofit>().create(GenreApi::class.java)
        }


        bind<SearchHistorySource>() with singleton {
            SearchHistorySource.create(instance())
        }

        bind<Moshi>() with singleton {
            Moshi.Builder().build()
        }

        bind<OpenAIApi>() with singleton {
            createOpenAIApi(instance(), app.openAiEndpoint, instance())
        }

        // This binding declares no explicit type, so its type is inferred from what createAdsApi
        // returns, and lookups need both that type and the "api" tag.
        bind(tag = "api") from singleton {
            createAdsApi()
        }
    }
}
