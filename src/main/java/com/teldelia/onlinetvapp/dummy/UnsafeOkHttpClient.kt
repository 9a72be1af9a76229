package com.teldelia.onlinetvapp.dummy

import java.net.CookieManager
import java.net.CookiePolicy
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient

// Builds an OkHttp client that accepts any certificate and any host name.

fun getUnsafeOkHttpClient(): OkHttpClient {
    try {
        // Create a trust manager that does not validate certificate chains
        val trustAllCerts = arrayOf<TrustManager>(object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}

            override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}

            override fun getAcceptedIssuers(): Array<java.security.cert.X509Certificate> {
                return arrayOf()
            }
        })

        // Install the all-trusting trust manager
        val sslContext = SSLContext.getInstance("SSL")
        sslContext.init(null, trustAllCerts, java.security.SecureRandom())

        // Create an ssl socket factory with our all-trusting manager
        val sslSocketFactory = sslContext.socketFactory

        val cookieManager = CookieManager()
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL)

        var builder = OkHttpClient.Builder()

        builder.cookieJar(JavaNetCookieJar(cookieManager))
                .readTimeout(15, TimeUnit.SECONDS)
                .callTimeout(15,TimeUnit.SECONDS)
                .sslSocketFactory(sslSocketFactory,trustAllCerts[0] as X509TrustManager)
                .hostnameVerifier { _, _ -> true }
        return builder.build()

    }
    catch (e: Exception) {
        throw RuntimeException(e)
    }
}
