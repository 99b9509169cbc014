/*
 * Reads one purchase's JSON into its order id, SKU and developer payload, and keeps the raw JSON
 * text and the signature exactly as given. Inventory keys its map by getSku, so the productId
 * field decides which entry a purchase fills.
 */
package drarorel.palmeralabs.com.temaplatestickers.billingUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Una compra in-app, leida del JSON que devuelve el servicio de billing.
 */
public class Purchase {
    String mOrderId;
    String mSku;
    String mDeveloperPayload;
    String mOriginalJson;
    String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        // The constructor throws JSONException unless the text is a JSON object; optString gives
        // an empty string for an absent key, so missing fields become "" rather than null.
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mSignature = signature;
    }

    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }
}
