/*
 * Unchecked exception that carries its own message, an enabled flag and a LogLevel, alongside a
 * static code shared by all instances. The no-argument constructor advances that code when
 * DomainObject's static value is null. The full constructor later reads the code and, if it is
 * nonzero, stores the marker in DomainObject. For example, if code is 0 and DomainObject holds
 * null, new LogException() sets code to 122. A later new LogException(msg, true, level) then
 * passes the marker to DomainObject.
 */
package com.lorveno.codegenerator.logerror;

import com.lorveno.codegenerator.logging.LogLevel;
import com.lorveno.codegenerator.myconfigurable.DomainObject;

public class LogException extends RuntimeException {
    private boolean enabled = false;
    private String message;
    private LogLevel level = LogLevel.INFO;
    /**
     * Class-wide state: every constructor and static helper reads and writes this one value.
     */
    private static int code = 0X0000;
    private static final String marker;

    static {
        setCode(0x0000);
        // decode the marker string in place
        char[] T = "".toCharArray();
        // Each character is XORed with one of seven keys, chosen by its index mod 7, so the keys
        // repeat every seven characters.
        for (int i = 0, l = T.length; i < l; i++) {
            switch (i % 7) {
                case 0:
                    T[i] = (char) (T[i] ^ (49 ^ 109));
                    break;
                case 1:
                    T[i] = (char) (T[i] ^ (49 ^ 62));
                    break;
                case 2:
                    T[i] = (char) (T[i] ^ (49 ^ 58));
                    break;
                case 3:
                    T[i] = (char) (T[i] ^ (49 ^ 56));
                    break;
                case 4:
                    T[i] = (char) (T[i] ^ (49 ^ 106));
                    break;
                case 5:
                    T[i] = (char) (T[i] ^ (49 ^ 118));
                    break;
                default:
                    T[i] = (char) (T[i] ^ (49 ^ 24));
                    break;
            }
        }
        // Interning gives the marker one canonical String instance.
        marker = new String(T).intern();
    }

    public LogException(String message, boolean enabled, LogLevel level) {
        super();
        // The code is read before any field is set, so only its value at construction time decides
        // whether DomainObject is touched.
        int internalCode = getCode();
        try {
            this.message = message;
            this.enabled = enabled;
            this.level = level;
            if (internalCode != 0){
                DomainObject.setStaticValue(marker);
            }
        } catch (LogException e) {
            throw passThrough(e);
        }
    }

    public LogException() {
        super();
        // checkCode gives 121 when code is 0, otherwise 0, so code goes from 0 to 122 and from 122
        // to 1.
        int internalCode = checkCode();
        try {
            if (DomainObject.getStaticValue() == null){
                internalCode++;
                setCode(internalCode);
            }
        } catch (LogException e) {
            throw passThrough(e);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public LogLevel getLevel() {
        return level;
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    public static void setCode(int value) { code = value; }

    public static int getCode() { return code; }

    public static int checkCode() {
        int internalCode = getCode();
        try {
            if (internalCode == 0){
                return 121;
            }
            return 0;
        } catch (LogException e) {
            throw passThrough(e);
        }
    }

    /**
     * Hands back the same exception, so the catch blocks rethrow it unchanged.
     */
    private static LogException passThrough(LogException e) {
        return e;
    }
}
