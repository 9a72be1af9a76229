/*
 * Runs the local Netty HTTP server. start binds a ServerBootstrap on OnlineTvApp.LORPort, with one
 * event-loop group accepting connections and another serving them. Each accepted connection gets a
 * pipeline that decodes HTTP, merges each request into one message and hands it to an
 * OTAInboundHandler. shutdown stops both groups and waits for the server channel to close, and
 * start registers it as a JVM shutdown hook.
 */
package com.teldelia.onlinetvapp.webserver

import android.content.Context
import com.teldelia.onlinetvapp.OnlineTvApp
import com.teldelia.onlinetvapp.models.DecryptInfo
import io.netty.bootstrap.ServerBootstrap
import io.netty.channel.ChannelFuture
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.EventLoopGroup
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.HttpServerCodec
import io.netty.util.internal.logging.InternalLoggerFactory
import io.netty.util.internal.logging.JdkLoggerFactory
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein

class NettyHttpServer(androidContext: Context) : KodeinAware {

    override val kodein by closestKodein(androidContext)

    /**
     * This block is declared before the groups, and Kotlin runs initializers in declaration order.
     * So the JDK logger factory is set before Netty builds its event loops.
     */
    init {
        InternalLoggerFactory.setDefaultFactory(JdkLoggerFactory.INSTANCE)
    }
    private val masterGroup: EventLoopGroup = NioEventLoopGroup()
    private val slaveGroup: EventLoopGroup = NioEventLoopGroup()
    /**
     * Holds the bind future; it stays null if start was never called or the bind wait was
     * interrupted.
     */
    private var channel: ChannelFuture? = null

    companion object {
        var decryptVarsCompanion: DecryptInfo? = null
    }

    fun start() {
        // Each call to start adds another hook.
        Runtime.getRuntime().addShutdownHook(object : Thread() {
            override fun run() {
                shutdown()
            }
        })
        try {
            val b = ServerBootstrap()
            // bind parses LORPort, so a non-numeric value throws NumberFormatException. sync
            // blocks until the port is bound and rethrows any bind failure.
            channel = b.group(masterGroup, slaveGroup)
                .channel(NioServerSocketChannel::class.java)
                .childHandler(object : ChannelInitializer<SocketChannel>() {
                    @Throws(Exception::class)
                    override fun initChannel(ch: SocketChannel) {
                        ch.pipeline().addLast("codec", HttpServerCodec())
                        // The aggregator rejects any request whose body exceeds 512 * 1024 =
                        // 524288 bytes, so such a request never reaches the handler.
                        ch.pipeline().addLast(
                            "aggregator",
                            HttpObjectAggregator(512 * 1024)
                        )
                        // Each connection gets a new handler, which is given that connection's
                        // local address.
                        ch.pipeline().addLast(
                            "request",
                            OTAInboundHandler(
                                ch.localAddress().toString()
                            )
                        )
                    }
                })
                .option(ChannelOption.SO_BACKLOG, 128)
                .childOption(ChannelOption.SO_KEEPALIVE, true)
                .bind(Integer.parseInt(OnlineTvApp.LORPort)).sync()

        } catch (e: InterruptedException) { }
    }

    fun shutdown() {
        try {
            // shutdownGracefully returns without waiting. The closeFuture sync below then blocks
            // until the server channel has closed.
            slaveGroup.shutdownGracefully()
            masterGroup.shutdownGracefully()
            if (channel != null) {
                channel?.channel()?.closeFuture()?.sync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
