package drarorel.palmeralabs.com.temaplatestickers.billingUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Avisa al listener cuando el servicio de billing anuncia que las compras han cambiado.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is never read: any broadcast that reaches this receiver is passed on as a
        // change of purchases. With a null listener it is ignored.
        if (mListener != null)
            mListener.receivedBroadcast();
    }
}
