/*
 * Wraps another SocketFactory so that every socket it hands out is tagged for Android traffic
 * accounting. Each createSocket overload passes its arguments unchanged to the wrapped factory,
 * which defaults to the platform's default factory. It then runs the new socket through
 * applyTrafficTag before returning it, so callers get the same socket back, only tagged.
 */
package com.raltalor.purple.android.commons.network

import android.net.TrafficStats
import java.net.InetAddress
import java.net.Socket
import javax.net.SocketFactory

class TaggedSocketFactory(private val socketFactory: SocketFactory = SocketFactory.getDefault())
    : SocketFactory() {

    private fun applyTrafficTag(socket: Socket): Socket {
        // The thread tag is set first because tagSocket attributes the socket using the current
        // thread's tag; the thread keeps this tag after the call returns.
        TrafficStats.setThreadStatsTag(TAG_APP_NETWORK)
        TrafficStats.tagSocket(socket)
        return socket
    }

    override fun createSocket() = socketFactory.createSocket().let(::applyTrafficTag)

    override fun createSocket(
        host: String?,
        port: Int
    ) = socketFactory.createSocket(host, port).let(::applyTrafficTag)

    override fun createSocket(
        host: String?,
        port: Int,
        localHost: InetAddress?,
        localPort: Int
    ) = socketFactory.createSocket(host, port, localHost, localPort).let(::applyTrafficTag)

    override fun createSocket(
        host: InetAddress?,
        port: Int
    ) = socketFactory.createSocket(host, port).let(::applyTrafficTag)

    override fun createSocket(
        address: InetAddress?,
        port: Int,
        localAddress: InetAddress?,
        localPort: Int
    ) = socketFactory.createSocket(address, port, localAddress, localPort).let(::applyTrafficTag)

    companion object {

        // The single tag value applied to every socket from this factory.
        private const val TAG_APP_NETWORK = 0x0A
    }
}
