/*
 * Declares two one-method callback interfaces; PromoManager hands an AdDismissListener to the ad
 * service.
 */
package app.core;

public class AdCallbacks {
    public interface AdCloseListener {
        void onAdClosed();
    }

    public interface AdDismissListener {
        void onDismiss();
    }
}
