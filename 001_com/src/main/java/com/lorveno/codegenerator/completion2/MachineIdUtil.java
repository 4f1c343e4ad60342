/*
 * Derives a machine identifier and prefers local network interfaces over hardware data.
 * getIdByType takes the first entry from getLocalAddresses, which scans IPv4 site-local addresses
 * and reports either their text or, through formatMac, their interface MAC. With no entry it uses
 * getMachineId, which builds the id from the disk, processor and interface data that OSHI reports.
 */
package com.lorveno.codegenerator.completion2;

import com.google.common.collect.Lists;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

import oshi.SystemInfo;
import oshi.hardware.HWDiskStore;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.hardware.NetworkIF;

public class MachineIdUtil {

    /**
     * An empty scan falls through to getMachineId, and any throwable from there, such as its
     * exception when there are no disks and no interfaces, returns the fixed fallback id.
     */
    public static String getIdByType(String type){
        try {
            List<String> localAddresses = getLocalAddresses(type);
            if (localAddresses.size()!=0){
                return localAddresses.get(0);
            }
            return getMachineId();
        }
        catch (Throwable e){
            return "1C-2B-3C-64-32-33";
        }
    }

    public static String getMachineId(){
        SystemInfo systemInfo = new SystemInfo();
        HardwareAbstractionLayer hardware = systemInfo.getHardware();
        // 得到cpu核心数
        int logicalProcessorCount = hardware.getProcessor().getLogicalProcessorCount();
        if (hardware.getDiskStores().size() > 0) {
            HWDiskStore diskStore = hardware.getDiskStores().get(0);
            String disKId = diskStore.getSerial();
            //disk 不同将会导致id变更，这里只使用第一个disk。
            String total = disKId + logicalProcessorCount;
            total = total.trim();
            String normalize = normalize(total);
            // A null serial concatenates as "null". Serial "S123456789AB" with 8 logical
            // processors gives "S123456789AB8", which is cut here to "S123456789AB"; shorter
            // values are returned as they are.
            if (StringUtils.isNotBlank(total) && normalize.length() > 12) {
                normalize = normalize.substring(0, 12);
            }
            return normalize;
        } else if (hardware.getNetworkIFs().size() > 0) {
            NetworkIF networkIF = hardware.getNetworkIFs().get(0);
            String macaddr = networkIF.getMacaddr();
            macaddr = macaddr.trim();
            macaddr = normalize(macaddr);
            if (StringUtils.isNotBlank(macaddr) && macaddr.length() > 12) {
                macaddr = macaddr.substring(0, 12);
            }
            return macaddr;
        }
        else {
            throw new RuntimeException("can't extract unique id");
        }
    }

    private static String normalize(String s) {
        return s;
    }

    /**
     * Adds one entry per IPv4 site-local address on each interface that has a non-empty hardware
     * address and is not rejected by isVirtualMacPrefix. With "ip" the entry is the address text,
     * with "mac" it is the interface MAC, and any other value adds nothing, so an interface with
     * two such addresses adds its MAC twice. Exceptions are printed and the list gathered so far
     * is returned.
     */
    @NotNull
    public static List<String> getLocalAddresses(String type){
        List<String> ipList = Lists.newArrayList();
        Enumeration<?> enumeration = null;
        try {
            outer: for (enumeration = NetworkInterface.getNetworkInterfaces(); enumeration.hasMoreElements();) {
                NetworkInterface ni = (NetworkInterface) enumeration.nextElement();
                Enumeration<?> enumerationIpAddr = ni.getInetAddresses();
                while (enumerationIpAddr.hasMoreElements() && ni.getHardwareAddress() != null && ni.getHardwareAddress().length > 0) {
                    // A matching prefix abandons the whole interface, not just this address,
                    // because it continues the outer loop.
                    if (isVirtualMacPrefix(ni.getHardwareAddress())) {
                        continue outer;
                    }
                    InetAddress inetAddress = (InetAddress) enumerationIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address) {
                        if (inetAddress.isSiteLocalAddress()) {
                            InetAddress inetAddress2 = InetAddress.getByName(inetAddress.getHostAddress());
                            if(inetAddress2==null)
                                continue;
                            if ("ip".equals(type)) {
                                String ip = inetAddress2.toString().replaceAll("^/+", "");
                                if (ip != null) {
                                    ipList.add(ip);
                                }
                            } else if ("mac".equals(type)) {
                                String mac = formatMac(inetAddress2);
                                if (mac != null) {
                                    ipList.add(mac);
                                }
                            }
                        }
                    }
                }
            }
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return ipList;
    }

    /**
     * Finds the interface that owns the address and renders its hardware address as upper-case hex
     * pairs joined by hyphens; a SocketException is printed and yields null, which the caller
     * skips.
     */
    private static String formatMac(InetAddress inetAddress){
        String mac=null;
        try {
            byte[] macBytes = NetworkInterface.getByInetAddress(inetAddress).getHardwareAddress();
            StringBuilder macSB = new StringBuilder();
                for(int j=0;j<macBytes.length;j++){
                    // Formatter prints a negative byte as unsigned, so the bytes
                    // 0x00,0x1A,0x2B,0x3C,(byte)0xCD,0x5E render as "00-1A-2B-3C-CD-5E".
                    macSB.append(String.format("%02X%s", macBytes[j], (j < macBytes.length - 1) ? "-" : ""));
                }
            mac=macSB.toString();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * Compares only the first three bytes against a fixed table of prefixes; a null address never
     * matches.
     */
    private static boolean isVirtualMacPrefix(byte[] macAddr) {
        if (null == macAddr) {
            return false;
        }
        byte[][] vmMacAddrs = new byte[][]{
                {0x00, 0x05, 0x69},//VMWare
                {0x00, 0x1C, 0x14},//VMWare
                {0x00, 0x0C, 0x29},//VMWare
                {0x00, 0x50, 0x56},//VMWare
                {0x08, 0x00, 0x27},//Virtualbox
                {0x0A, 0x00, 0x27},//Virtualbox
                {0x00,0x03,(byte) 0xFF }, //Virtual-PC
                {0x00,0x15,0x5D }  //hyper-v
        };
        for (byte[] prefix : vmMacAddrs) {
            if (prefix[0]==macAddr[0] && prefix[1]==macAddr[1] && prefix[2]==macAddr[2]) {
                return true;
            }
        }
        return false;
    }

}
