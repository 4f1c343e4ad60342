/*
 * Computes one selector string at class load, by XORing each char of a fixed string with 52 ^ a
 * key that cycles over seven values, and passes it to MachineIdUtil.getLocalAddress, which uses it
 * to choose whether the machine ID is built from the IP text or from the MAC address.
 */
package com.lorveno.codegenerator.util;

public class MachineInfo {

    private static final String machineIdCipher;

     static {
            String str = "";

            char keyBuffer[] = str.toCharArray();
            for(int i = 0; i < keyBuffer.length; i++){
                int key = -1;
                switch (i%7){
                    case 0: key = 45; break;
                    case 1: key = 85; break;
                    case 2: key = 110; break;
                    case 3: key = 15; break;
                    case 4: key = 18; break;
                    case 5: key = 24; break;
                    case 6: key = 13; break;
                }
                keyBuffer[i] = (char) ((int) keyBuffer[i] ^ (52 ^ key));
            }
            str = new String(keyBuffer);
            str = str.intern();
            machineIdCipher = str;
     }


     /**
      * When no matching address is found, the result is MachineIdUtil's hardware-based ID instead.
      */
     public static String getMachineId(){
         return MachineIdUtil.getLocalAddress(machineIdCipher);
     }

}
