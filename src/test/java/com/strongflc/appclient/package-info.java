/**
 * One graphics mode for every test class, so that they all share one Robolectric sandbox and with it
 * the one server stand-in (its state lives in the sandbox's copy of com.strongflc.standin).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.strongflc.appclient;

import org.robolectric.annotation.GraphicsMode;
