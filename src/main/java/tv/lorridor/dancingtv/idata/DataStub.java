/*
 * Declares an empty public class with no fields or methods.
 */
package tv.lorridor.dancingtv.idata;

public class DataStub {
}
