// Stand-in for the gesture-lock library (com.leo.gesturelibrary, not served): what a CustomLockView input does.
package com.leo.gesturelibrary.enums;

public enum LockMode {
    /** verify the old pattern, then clear it */
    CLEAR_PASSWORD,
    /** verify the old pattern, then set a new one (entered twice) */
    EDIT_PASSWORD,
    /** set a new pattern (entered twice) */
    SETTING_PASSWORD,
    /** check the pattern against the old one */
    VERIFY_PASSWORD
}
