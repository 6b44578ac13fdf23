/*
 * Declares two calls on a named device value: read it as text, or write it with an attribute and
 * get back an int status.
 */
package android.app;

/**
 * The set-top box's device information store, obtained as a system service: read a named value,
 * or update it (the result is the service's status code).
 */
public interface DevInfoManager {

    String getValue(String name);

    int update(String name, String value, int attribute);
}
