/*
 * Four possible endings of a purchase, each receiving the SKU, the request code and the IabResult.
 * purchase_null gets no Purchase, and only purchase_completed also gets an order string.
 */
package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

import drarorel.palmeralabs.com.temaplatestickers.billingUtils.IabResult;
import drarorel.palmeralabs.com.temaplatestickers.billingUtils.Purchase;

/**
 * How a purchase started by InAppsStickers.buy ended.
 */
public interface Callback_purchase {
    void purchase_null(String SKU, int request_code_id, IabResult result);
    void purchase_failure(String SKU, int request_code_id, IabResult result, Purchase purchase);
    void purchase_wrong_payload(String SKU, int request_code_id, IabResult result, Purchase purchase);
    void purchase_completed(String SKU, int request_code_id, IabResult result, Purchase purchase, String order);
}
