package utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.e_2;

import java.util.Collections;
import java.util.List;

/**
 * Talks to the store for PremiumPanel. No store is reachable here, so it answers unpaid: the
 * connection succeeds, no purchase is ever found, the premium product is listed and a launched
 * purchase fails (-1). Every answer arrives on the main thread.
 */
public class BillingManager {

    public interface ConnectionListener {
        void onConnected(int responseCode);
    }

    public interface PurchasesListener {
        void onPurchases(int purchaseState, int responseCode);
    }

    public interface ProductsListener {
        void onProducts(int responseCode, List<e_2> products);
    }

    public interface PurchaseListener {
        void onPurchase(int purchaseCode);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BillingManager(Context context) {
        this.context = context;
    }

    public void startConnection(ConnectionListener listener) {
        handler.post(() -> listener.onConnected(0));
    }

    /** No purchase found: state 0 (not purchased, not pending), response 0. */
    public void queryPurchases(PurchasesListener listener) {
        handler.post(() -> listener.onPurchases(0, 0));
    }

    public void queryProducts(ProductsListener listener) {
        e_2 premium = new e_2("Premium", StringResources.get(context, "preUpg"), "");
        handler.post(() -> listener.onProducts(0, Collections.singletonList(premium)));
    }

    public void launchPurchase(Activity activity, PurchaseListener listener, e_2 product) {
        handler.post(() -> listener.onPurchase(-1));
    }
}
