/*
 * Key names for the error number and data fields of a response.
 */
package ad.network;

public interface ResponseKeys {
    String ERRNO_KEY = "errno";
    String DATA_KEY = "data";
}
