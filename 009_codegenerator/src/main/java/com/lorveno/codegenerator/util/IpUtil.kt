package com.lorveno.codegenerator.util

import java.net.NetworkInterface

object IpUtil {
    /**
     * The hardware address of the first network interface that is up and not a loopback, as
     * "AA-BB-CC-DD-EE-FF"; empty when there is none.
     */
    @JvmStatic
    fun getMacAddress(): String {
        val interfaces = NetworkInterface.getNetworkInterfaces() ?: return ""
        // Sorting by interface index makes the choice the same on every call, whatever order the
        // system lists the interfaces in.
        for (networkInterface in interfaces.asSequence().sortedBy { it.index }) {
            if (networkInterface.isLoopback || !networkInterface.isUp) continue
            val address = networkInterface.hardwareAddress ?: continue
            if (address.isEmpty()) continue
            // Each byte becomes two upper-case hex digits; for example, bytes 0x0A and 0x1B give
            // "0A-1B".
            return address.joinToString("-") { String.format("%02X", it) }
        }
        return ""
    }
}
