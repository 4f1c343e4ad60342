package com.lorveno.codegenerator.validate;

/** Answers a SOCKS proxy's challenge the same way as {@link ProxyAuthenticator}. */
class SocksAuthenticator extends ProxyAuthenticator {

    /**
     * Adds nothing: it behaves exactly like its parent, with the same settings.
     */
    SocksAuthenticator(ProxySettings settings) {
        super(settings);
    }
}
