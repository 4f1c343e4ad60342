/*
 * Sends each of the three request types through ActivationVerifier and checks that none is
 * accepted. The check and offline requests return a boolean, while the unbind request reports its
 * outcome on the request object itself.
 */
package com.lorveno.codegenerator.validation2;

import com.lorveno.codegenerator.validation.request.CheckValidRequest;
import com.lorveno.codegenerator.validation.request.OfflineActivationRequest;
import com.lorveno.codegenerator.validation.request.UnBindRequest;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/** The licence requests go to the licence server on this machine, which accepts none of them. */
class ActivationVerifierTest {

    @Test
    void noLicenceRequestIsPassed() {
        CheckValidRequest check = new CheckValidRequest();
        check.setUserPluginName("plugin");
        check.setUserMac("mac");
        assertFalse(ActivationVerifier.dispatchEvent(check));

        OfflineActivationRequest offline = new OfflineActivationRequest();
        offline.setOfflineActivationCode("code");
        assertFalse(ActivationVerifier.validateEvent(offline));

        UnBindRequest unbind = new UnBindRequest();
        unbind.setUserCode("key");
        // The return value is not used, because success and the error message are read from the
        // request after the call.
        ActivationVerifier.dispatchEvent(unbind);
        assertFalse(unbind.getSuccess());
        assertNotNull(unbind.getErrorMsg());
    }
}
