/*
 * Builds a machine identifier. getLocalAddress asks getLocalAddresses for the site-local IPv4
 * addresses on network interfaces that have a non-virtual hardware address, rendered either as IP
 * text or as a MAC string depending on which lookup string className equals, and returns the first
 * one. Only when that list is empty does it fall back to getHardwareId, which uses OSHI to take
 * the first disk serial plus the logical core count, or else the first network interface's MAC
 * address, cut to 12 characters. All messages, patterns and selector strings come from
 * lookupStrings, which is filled when the class loads.
 */
package com.lorveno.codegenerator.util;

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
import oshi.hardware.HardwareAbstractionLayer;

public class MachineIdUtil {
    /**
     * If className equals neither lookupStrings[1] nor lookupStrings[3], no address is added, so
     * the hardware fallback is used.
     */
    public static String getLocalAddress(String className){
        List<String> list = getLocalAddresses(className);
        // Any exception from the fallback is rethrown wrapped in a RuntimeException whose message
        // is lookupStrings[2].
        if(list.size() == 0){
            try{
                return getHardwareId();
            }catch (Exception e){
                throw new RuntimeException(lookupStrings[2],e);
            }
        }
        else{
            // The first entry follows the enumeration order of the interfaces and then of their
            // addresses.
            return list.get(0);
        }
    }

    /**
     * Disk stores are tried before network interfaces; with neither present, the method throws.
     */
    public static String getHardwareId() {
        SystemInfo si = new SystemInfo();
        HardwareAbstractionLayer hw = si.getHardware();
        int coreCount = hw.getProcessor().getLogicalProcessorCount();
        if(!hw.getDiskStores().isEmpty()){
            String serialNumber = hw.getDiskStores().get(0).getSerial();
            // The core count is appended as digits: serial "S1234567890XYZ" on 16 logical cores
            // gives "S1234567890XYZ16", 16 characters, which the cut below shortens to
            // "S1234567890X".
            serialNumber = serialNumber + coreCount;
            serialNumber = trimValue(serialNumber.trim());
            // Blank values and values of 12 characters or fewer are returned as they are.
            if(StringUtils.isNotBlank(serialNumber) && serialNumber.length() > 12){
                serialNumber = serialNumber.substring(0,12);
            }
            return serialNumber;
        }
        if(!hw.getNetworkIFs().isEmpty()){
            // No core count is appended on this path, only the MAC text.
            String serialNumber = hw.getNetworkIFs().get(0).getMacaddr();
            serialNumber = trimValue(serialNumber.trim());
            if(StringUtils.isNotBlank(serialNumber) && serialNumber.length() > 12){
                serialNumber = serialNumber.substring(0,12);
            }
            return serialNumber;
        }

        throw new RuntimeException(lookupStrings[4]);
    }

    private static String trimValue(String value){
        return value;
    }

    @NotNull
    public static List<String> getLocalAddresses(String className) {
        List<String> list = Lists.newArrayList();

        try {
            for (Enumeration<NetworkInterface> enumeration = NetworkInterface
                    .getNetworkInterfaces(); enumeration.hasMoreElements();) {

                NetworkInterface networkInterface = enumeration.nextElement();
                // The hardware-address check runs before nextElement, so on an interface that
                // fails it no address is ever read.
                for (Enumeration<InetAddress> en = networkInterface.getInetAddresses(); en
                                                                                               .hasMoreElements();) {
                    // interfaces without a usable, non-virtual hardware address are skipped
                    if(networkInterface.getHardwareAddress() == null || networkInterface.getHardwareAddress().length <= 0 || isVirtualAddress(networkInterface.getHardwareAddress()))
                    {
                        break;
                    }
                    InetAddress address = en.nextElement();
                    if(address instanceof Inet4Address){
                        if(address.isSiteLocalAddress()){
                            // Resolves the address text back to an InetAddress, which is then used
                            // for both output forms.
                            InetAddress local = InetAddress.getByName(address.getHostAddress());
                            if(local != null){
                                if(lookupStrings[1].equals(className)){
                                    // replaceAll treats lookupStrings[6] as a regular expression
                                    // and removes every match from the address's toString text.
                                    String ip = local.toString().replaceAll(lookupStrings[6], "");
                                    if(ip != null){
                                        list.add(ip);
                                    }
                                    // Moves on to the next address of the same interface; the
                                    // interface's hardware check is repeated for each address.
                                    continue;
                                }
                                if(lookupStrings[3].equals(className)){
                                    String macAddress = formatMacAddress(local);
                                    if(macAddress!=null){
                                        list.add(macAddress);
                                    }
                                    continue;
                                }
                            }
                        }
                    }
                }
            }
        } catch (UnknownHostException e) {
            // Each exception is printed and swallowed, so the caller receives whatever was
            // collected so far, possibly an empty list, which triggers the hardware fallback.
            e.printStackTrace();
        }
        catch (SocketException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Finds the interface that owns the address and formats each hardware byte with the format
     * string lookupStrings[5], joining the results in byte order; a SocketException yields null,
     * which the caller skips.
     */
    private static String formatMacAddress(InetAddress local){
        try {
            String macAddress = null;
            byte[] macByte = NetworkInterface.getByInetAddress(local).getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < macByte.length; i++){
                sb.append(String.format(lookupStrings[5], macByte[i], i < macByte.length - 1 ? "" : ""));
            }
            macAddress = sb.toString();
            return macAddress;
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An address counts as virtual when its first three bytes equal those of any listed entry;
     * null is reported as not virtual.
     */
    private static boolean isVirtualAddress(byte[] address){
        if(null == address){
            return false;
        }
        byte[][] computerVirtualAddress = {};
        for(byte[] virtualAddress : computerVirtualAddress){
            if(virtualAddress[0] == address[0] && virtualAddress[1] == address[1] && virtualAddress[2] == address[2]){
                return true;
            }
        }
        return false;
    }

    /**
     * Filled once at class load; lookupStrings[1] to lookupStrings[6] are read by the methods
     * above.
     */
    private static final String lookupStrings[];
    // decodes the lookup strings: a first run keyed with 29, then a second run keyed with 107
    static {
        // Nine slots shared by both runs; the pieces of the second run follow those of the first.
        String array[] = new String[9];
        int arrayIdx = 0;
        String strArg = "";
        int lenArg = '*';
        int offset = 0;
        int cipher = 29;
        boolean secondRun = false;
        while (true) {
            char keyBuffer[] = strArg.substring(offset, offset + lenArg).toCharArray();
            for(int keyBufferIdx = 0; keyBufferIdx < keyBuffer.length; keyBufferIdx++){
                int key = 29;
                switch(keyBufferIdx % 7){
                    case 0: key = 4; break;
                    case 1: key = 126; break;
                    case 2: key = 118; break;
                    case 3: key = 12; break;
                    case 4: key = 105; break;
                    case 5: key = 116; break;
                    case 6: key = 29; break;
                }
                // Each char is XORed with cipher ^ key, where key cycles through seven values by
                // position, so the same positions get a different mask in each run.
                keyBuffer[keyBufferIdx] = (char) (keyBuffer[keyBufferIdx] ^ (cipher ^ key));
            }
            String subStr = new String(keyBuffer);
            subStr = subStr.intern();
            array[arrayIdx++] = subStr;
            // After each piece, the next char gives the next length; when the first string is used
            // up, the loop restarts on a second string with its own first length and cipher, and
            // it stops when that one is also used up.
            if ((offset += lenArg) < strArg.length()) {
                lenArg = strArg.charAt(offset);
                offset++;
            } else if (!secondRun) {
                secondRun = true;
                strArg = "";
                lenArg = '\u0011';
                offset = 0;
                cipher = 107;
            } else {
                break;
            }
        }
        lookupStrings = array;
    }
}
