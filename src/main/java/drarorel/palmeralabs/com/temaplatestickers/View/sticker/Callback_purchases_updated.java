package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

/**
 * Called each time a query of the purchases made has succeeded.
 */
public interface Callback_purchases_updated {
    /**
     * Runs after every successful query, so handlers must cope with repeats.
     */
    void on_purchases_updated();
}
