/*
 * Builds the Netty HTTP responses that the server's handlers return. It covers full 200 responses
 * for playlists, binary segments and text pages, plus 404, 302 and 503 replies that carry only
 * headers. In the 200 responses the body is copied into an unpooled buffer, and Content-Length is
 * read from that buffer's readable bytes, so the header matches the encoded body. proxiedResponse
 * fetches a remote file through NetworkUtils and chooses the playlist builder or the segment
 * builder from the URL.
 */
package com.teldelia.onlinetvapp.webserver

import com.teldelia.onlinetvapp.dummy.NetworkUtils
import io.netty.buffer.Unpooled
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.DefaultHttpResponse
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpHeaderValues
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import okhttp3.Headers

interface BaseServerHandler {

    fun defaultChunksResponse(message: ByteArray): DefaultHttpResponse {
        // The playlist goes out with the HLS playlist media type and Cache-Control no-cache, so
        // clients must revalidate it instead of reusing a cached copy.
        val response = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.OK,
            Unpooled.copiedBuffer(message)
        )
        response.headers().apply {
            set(HttpHeaderNames.SERVER, "OTAServer")
            set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes())
            set(HttpHeaderNames.CONTENT_TYPE, "application/vnd.apple.mpegurl")
            set(HttpHeaderNames.CACHE_CONTROL, HttpHeaderValues.NO_CACHE)
        }
        return response
    }

    fun defaultTsResponse(message: ByteArray): DefaultHttpResponse {
        // A segment goes out as generic binary: the whole payload, with status 200.
        val response = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.OK,
            Unpooled.copiedBuffer(message)
        )
        response.headers().apply {
            set(HttpHeaderNames.SERVER, "Zserver")
            set(HttpHeaderNames.CONTENT_TYPE, "application/octet-stream")
            set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes())
            set(HttpHeaderNames.ACCEPT_RANGES, "bytes")
        }
        return response
    }

    /**
     * Full 200 text response in UTF-8: attachmentName gives the type ("m3u" or "html"), and a
     * filename makes the browser save the body under that name.
     */
    fun defaultHttpResponse(body: String, attachmentName: String, filename: String? = null): DefaultHttpResponse {
        val response = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.OK,
            Unpooled.copiedBuffer(body, Charsets.UTF_8)
        )
        // For example, attachmentName "m3u" gives audio/x-mpegurl and "html" gives text/html, and
        // any other value x becomes text/x. Content-Length counts UTF-8 bytes, not characters, so
        // "é" counts as 2.
        response.headers().apply {
            set(HttpHeaderNames.SERVER, "OTAServer")
            set(HttpHeaderNames.CONTENT_TYPE, if (attachmentName == "m3u") "audio/x-mpegurl; charset=utf-8" else "text/$attachmentName; charset=utf-8")
            set(HttpHeaderNames.CONTENT_LENGTH, response.content().readableBytes())
            if (filename != null) set(HttpHeaderNames.CONTENT_DISPOSITION, "attachment; filename=\"$filename\"")
        }
        return response
    }

    /** The file at url, answered as a playlist when url names an .m3u8, else as a segment; 404 when it can't be fetched */
    fun proxiedResponse(url: String, headers: Headers): DefaultHttpResponse =
        NetworkUtils.DoGetResponse(url, headers)?.body()?.bytes()?.let {
            if (url.contains(".m3u8")) defaultChunksResponse(it) else defaultTsResponse(it)
        } ?: notFoundResponse()

    /**
     * Default notFound response
     */
    fun notFoundResponse(): DefaultHttpResponse {
        // This is a full response with an empty body, and Connection: close asks the client to
        // drop the connection after this reply.
        val res = DefaultFullHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.NOT_FOUND
        )
        res.headers().set(HttpHeaderNames.CONTENT_LENGTH, 0)
        res.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE)
        return res
    }

    /**
     * Default redirect response
     */
    fun redirectResponse(location: String): DefaultHttpResponse {
        // This is a 302 with headers only, using HTTP/1.0. The client follows Location, and
        // Content-Length 0 tells it that no body follows.
        val res = DefaultHttpResponse(
            HttpVersion.HTTP_1_0,
            HttpResponseStatus.FOUND)
        res.headers().set("Location", location)
        res.headers().set(HttpHeaderNames.CONTENT_LENGTH, 0)
        res.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE)
        return res
    }

    /**
     * Default service unavailable response
     */
    fun unavailableResponse(): DefaultHttpResponse {
        val unavailableResponse = DefaultHttpResponse(
            HttpVersion.HTTP_1_1,
            HttpResponseStatus.SERVICE_UNAVAILABLE
        )
        val headers = unavailableResponse.headers()
        headers.set(HttpHeaderNames.SERVER, "OTAServer")
        headers.set(HttpHeaderNames.CONTENT_LENGTH, 0)
        // Retry-After is given in seconds, so clients are told to try again after 3 seconds.
        headers.set(HttpHeaderNames.RETRY_AFTER, 3)
        return unavailableResponse
    }
}
