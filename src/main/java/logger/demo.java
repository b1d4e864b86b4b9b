/*
 * Declares an empty public class in the logger package, with no members.
 */
package logger;

public class demo {
}
