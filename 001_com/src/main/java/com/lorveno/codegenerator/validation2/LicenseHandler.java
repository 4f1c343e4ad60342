package com.lorveno.codegenerator.validation2;

import com.lorveno.codegenerator.ag.b.LicenseRequest;
import com.lorveno.codegenerator.validation.request.CheckValidRequest;
import com.lorveno.codegenerator.validation.request.OfflineActivationRequest;
import com.lorveno.codegenerator.validation.request.UnBindRequest;

public abstract class LicenseHandler {

    /**
     * A null next ends the chain, so a request that reaches the end is silently dropped.
     */
    private LicenseHandler next;

    public LicenseHandler(LicenseHandler next) {
        this.next = next;
    }


    public void handle(LicenseRequest licenseRequest){
        if(next != null){
            next.handle(licenseRequest);
        }
    }

    public void handle(CheckValidRequest licenseRequest){
        if(next != null){
            next.handle(licenseRequest);
        }
    }

    public void handle(UnBindRequest licenseRequest){
        if(next != null){
            next.handle(licenseRequest);
        }
    }

    public void handle(OfflineActivationRequest licenseRequest){
        if(next != null){
            next.handle(licenseRequest);
        }
    }

}
