// Stand-in for GridPasswordView (not served by Maven Central): how the password is typed and shown.
package com.jungly.gridpasswordview;

public enum PasswordType {
    NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
}
