package drarorel.palmeralabs.com.temaplatestickers.billingUtils;

/**
 * Resultado de una operacion de in-app billing: el codigo de respuesta y su mensaje.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    /**
     * Only the OK response code counts as success; every other code, including unknown ones, is a
     * failure.
     */
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() { return "IabResult: " + mMessage + " (response: " + mResponse + ")"; }
}
