/*
 * Sends each HTTP request on a connection to a handler chosen by its first path segment and writes
 * back the response that handler builds. Paths starting with web, Peers, crypted, Strah or
 * Kineskop go to their own handlers, matched case-sensitively. Any other path is treated as a
 * plugin link and goes to LORPluginsHandler. Errors raised in the pipeline are answered with an
 * empty 500.
 */
package com.teldelia.onlinetvapp.webserver

import io.netty.buffer.Unpooled
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.HttpObject
import io.netty.handler.codec.http.HttpRequest
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion

class OTAInboundHandler(private val localIP: String): SimpleChannelInboundHandler<HttpObject>() {
    override fun channelRead0(ctx: ChannelHandlerContext?, msg: HttpObject?) {
        // Because HttpObjectAggregator sits ahead in the pipeline, requests arrive as full
        // messages. SimpleChannelInboundHandler releases the message once channelRead0 returns, so
        // handlers must not keep a reference to it.
        if (msg is HttpRequest) {
            // "/web/a/b" becomes ["web", "a", "b"]. The query string stays in the last segment,
            // and "/" gives [""], so segments[0] always exists.
            val segments = parseUrl(msg.uri())
            when(segments[0]) {
                "web" -> {
                    ctx?.writeAndFlush(WebInterfaceResponse().handle(segments))
                }
                "Peers" -> {
                    ctx?.writeAndFlush(PeersHandler(segments).handle())
                }
                "crypted" -> {
                    ctx?.writeAndFlush(ZHandler().handle(segments, localIP))
                }
                "Strah" -> {
                    ctx?.writeAndFlush(StrahHandler().handle(segments))
                }
                "Kineskop" -> {
                    ctx?.writeAndFlush(NettyKineskopHandler(segments).handle())
                }
                else -> {
                    ctx?.writeAndFlush(LORPluginsHandler().handle(segments))
                }
            }
        } else {
            super.channelRead(ctx, msg)
        }
    }
    /**
     * Flushes anything still buffered once the current read batch ends.
     */
    override fun channelReadComplete(ctx: ChannelHandlerContext) { ctx.flush() }
    /**
     * The connection stays open after the 500 reply.
     */
    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
        ctx.writeAndFlush(
            DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                HttpResponseStatus.INTERNAL_SERVER_ERROR,
                Unpooled.EMPTY_BUFFER
        ))
    }

    private fun parseUrl(url: String): List<String> {
        // For example, "/web/" gives ["web", ""], and "//x" gives ["", "x"], which falls through
        // to LORPluginsHandler.
        return url.removePrefix("/").split('/')
    }
}
