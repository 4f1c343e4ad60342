/*
 * Holds proxy settings as strings; HttpClients reads the method and parses the port.
 */
package com.lorveno.codegenerator.validation2;

import lombok.Data;

@Data
public class UserProxy {
    private String proxyMethod;
    private String proxyHost;
    private String proxyPort;
    private String proxyUserName;
    private String proxyPassword;
}
