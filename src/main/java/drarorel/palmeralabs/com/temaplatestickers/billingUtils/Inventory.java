package drarorel.palmeralabs.com.temaplatestickers.billingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Las compras hechas, por SKU.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    /** Returns the purchase of sku, or null if it isn't owned. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase p) {
        // A later purchase with the same SKU replaces the earlier one.
        mPurchaseMap.put(p.getSku(), p);
    }
}
