/*
 * Integer action codes that clients pass to request and that onCreate uses as map keys.
 */
package com.garrorel.sandbox.service;

public class SandboxServiceAction {

    public static final int REMOVE_APP_DATA = 5;
    public static final int STOP_APP = 6;
}
