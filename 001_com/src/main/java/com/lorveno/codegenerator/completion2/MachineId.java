/*
 * Produces a short hardware identifier by reading the system's hardware UUID through OSHI and
 * keeping its first eight characters; if anything throws, it uses the MAC-based id from
 * MachineIdUtil instead.
 */
package com.lorveno.codegenerator.completion2;

import oshi.SystemInfo;

public class MachineId {

    public static String getHardwareId() {
        try {
            SystemInfo systemInfo = new SystemInfo();
            systemInfo.getHardware();
            systemInfo.getHardware().getComputerSystem().getSerialNumber();
            String hardwareUUID = systemInfo.getHardware().getComputerSystem().getHardwareUUID();
            // Two fixed UUID prefixes yield one fixed id instead of a truncated UUID.
            if (hardwareUUID.startsWith("00000000-0000-0000-0000-000000000000")) {
                // 这里将返回默认的1C-2B-3C-64-32-33
                return "1C-2B-3C-64-32-33";
            }
            if (hardwareUUID.startsWith("FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF")){
                // 这里将返回默认的1C-2B-3C-64-32-33
                return "1C-2B-3C-64-32-33";

            }
            // For example, "A1B2C3D4-5E6F-..." yields "A1B2C3D4"; a UUID of eight or fewer
            // characters comes back whole.
            if (hardwareUUID.length() <= 8) {
                return hardwareUUID;
            }
            return hardwareUUID.substring(0, 8);
        }catch (Throwable e){
            return getMacFallback();
        }
    }

    public static String getMacFallback() {
        return MachineIdUtil.getIdByType("mac");

    }
}
