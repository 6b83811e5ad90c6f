/*
 * Unchecked exception the client throws for failed signature checks and for missing data in
 * responses.
 */
package cn.briratra.umf;

public class UmfException extends RuntimeException {
    public UmfException(String message) {
        super(message);
    }

    public UmfException(String message, Throwable cause) {
        super(message, cause);
    }

    public UmfException(Throwable cause) {
        super(cause);
    }
}
