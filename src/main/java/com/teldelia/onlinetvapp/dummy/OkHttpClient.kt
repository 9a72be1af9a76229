package com.teldelia.onlinetvapp.dummy

import java.net.CookieManager
import java.net.CookiePolicy
import java.security.KeyStore
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import okhttp3.internal.tls.OkHostnameVerifier

// Builds an OkHttp client that checks certificate chains against the platform's trusted
// certificates and host names as OkHttp does by default.

fun getOkHttpClient(): OkHttpClient {
    try {
        // The platform's trust managers, which validate certificate chains (a null KeyStore
        // means the default trusted certificates)
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        val trustManagers = trustManagerFactory.trustManagers

        // Install the validating trust manager
        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, trustManagers, java.security.SecureRandom())

        // Create an ssl socket factory with that validating manager
        val sslSocketFactory = sslContext.socketFactory

        val cookieManager = CookieManager()
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)

        var builder = OkHttpClient.Builder()

        builder.cookieJar(JavaNetCookieJar(cookieManager))
                .readTimeout(15, TimeUnit.SECONDS)
                .callTimeout(15,TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory,trustManagers[0] as X509TrustManager)
                .hostnameVerifier(OkHostnameVerifier.INSTANCE)
        return builder.build()

    }
    catch (e: Exception) {
        throw RuntimeException(e)
    }
}
