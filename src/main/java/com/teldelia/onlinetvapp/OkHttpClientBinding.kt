/*
 * Kodein provider that derives an OkHttpClient from the application's own client. It swaps in a
 * TLS socket factory backed by the platform's default trust store and sets the default HTTPS
 * hostname verifier.
 */
package com.teldelia.onlinetvapp

import okhttp3.OkHttpClient

import org.kodein.di.bindings.NoArgSimpleBindingKodein

import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class OkHttpClientBinding(private val app: OnlineTvApp) : (NoArgSimpleBindingKodein<*>) -> OkHttpClient {
    override fun invoke(binding: NoArgSimpleBindingKodein<*>): OkHttpClient {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory load the system's default trusted certificates.
        trustManagerFactory.init(null as KeyStore?)
        // first() throws NoSuchElementException if the factory yields no X509 trust manager.
        // OkHttp needs this same manager alongside the socket factory.
        val trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), null)
        // newBuilder() starts from the application client's settings, so only the SSL factory and
        // hostname verifier are replaced.
        return app.getOkHttpClient().newBuilder()
            .sslSocketFactory(sslContext.socketFactory, trustManager)
            .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
            .build()
    }
}
