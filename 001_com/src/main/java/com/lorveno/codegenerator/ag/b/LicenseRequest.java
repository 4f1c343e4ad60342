package com.lorveno.codegenerator.ag.b;

/**
 * A licence event passed along the handler chain; the chain's handlers decide what it carries.
 */
public class LicenseRequest {
}
