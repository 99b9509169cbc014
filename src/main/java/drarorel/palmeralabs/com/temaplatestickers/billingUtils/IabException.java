/*
 * Wraps an IabResult as a checked exception whose message is the result's message; every
 * constructor ends in the one taking a result and an optional cause.
 */
package drarorel.palmeralabs.com.temaplatestickers.billingUtils;

/**
 * Encapsula IabResult como un Excepcion.
 *
 */
public class IabException extends Exception {
    /**
     * Kept so callers can read the response through getResult.
     */
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    /**
     * Builds the result from a response code and message.
     */
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Return the IabResult */
    public IabResult getResult() { return mResult; }
}
