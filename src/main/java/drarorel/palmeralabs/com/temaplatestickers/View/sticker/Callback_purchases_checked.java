package drarorel.palmeralabs.com.temaplatestickers.View.sticker;

/**
 * Called once, when the first query of the purchases made has succeeded.
 */
public interface Callback_purchases_checked {
    /**
     * Runs once only. Later successful queries go to Callback_purchases_updated.
     */
    void purchases_checked_init();
}
