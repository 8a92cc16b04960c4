package com.talnemex.api

import android.content.Context
import com.talnemex.utils.ConfigManager
import com.talnemex.utils.LogTv
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.nio.ByteBuffer
import kotlin.concurrent.thread

/**
 * Network time: the device clock corrected by the offset that one SNTP query to the config's
 * NTP server measured. Until the query answers, or when it fails, it is the device clock.
 */
class Ntp private constructor() {

    @Volatile
    private var offsetMillis = 0L

    val currentTimeMillis: Long
        get() = System.currentTimeMillis() + offsetMillis

    private fun sync() = thread(name = "ntp", isDaemon = true) {
        try {
            offsetMillis = queryOffset(ConfigManager.getInstance().config.ntpServer)
        } catch (e: Exception) {
            LogTv.d(this, "ntp sync failed", e)
        }
    }

    /**
     * Sends one SNTP request and returns ((t1 - t0) + (t2 - t3)) / 2, where t0 and t3 are the
     * local send and receive times and t1 and t2 the server's receive and transmit times.
     */
    private fun queryOffset(server: String): Long = DatagramSocket().use { socket ->
        socket.soTimeout = TIMEOUT_MS
        val request = ByteArray(PACKET_SIZE).also { it[0] = 0x1B } // no leap warning, version 3, client mode
        val t0 = System.currentTimeMillis()
        socket.send(DatagramPacket(request, request.size, InetAddress.getByName(server), PORT))
        val response = DatagramPacket(ByteArray(PACKET_SIZE), PACKET_SIZE)
        socket.receive(response)
        val t3 = System.currentTimeMillis()
        val buffer = ByteBuffer.wrap(response.data)
        val t1 = readTimestamp(buffer, RECEIVE_TIME_OFFSET)
        val t2 = readTimestamp(buffer, TRANSMIT_TIME_OFFSET)
        ((t1 - t0) + (t2 - t3)) / 2
    }

    private fun readTimestamp(buffer: ByteBuffer, offset: Int): Long {
        val seconds = buffer.getInt(offset).toLong() and 0xFFFFFFFFL
        val fraction = buffer.getInt(offset + 4).toLong() and 0xFFFFFFFFL
        return (seconds - SECONDS_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L
    }

    companion object {
        private const val PORT = 123
        private const val PACKET_SIZE = 48
        private const val TIMEOUT_MS = 5000
        private const val RECEIVE_TIME_OFFSET = 32
        private const val TRANSMIT_TIME_OFFSET = 40
        private const val SECONDS_1900_TO_1970 = 2208988800L

        private val INSTANCE by lazy { Ntp().apply { sync() } }

        @JvmStatic
        fun getInstance(context: Context): Ntp = INSTANCE
    }
}
