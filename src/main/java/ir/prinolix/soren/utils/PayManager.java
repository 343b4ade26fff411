/*
 * Wraps the CafeBazaar Poolakey library so an activity can connect to the store, buy a product or
 * subscription and consume a purchase, reporting outcomes through a Listener. The constructor
 * builds the Payment object and opens the connection at once, and the connection callbacks report
 * SUCCEED, FAILED or DISCONNECTED. purchasePayment and singlePayment start a flow through the
 * activity's ActivityResultRegistry and relay results asynchronously, while consumeSinglePayment
 * takes a token from an earlier purchase. All of these share the one Payment and Connection, and
 * disconnect closes the connection they rely on.
 */
package ir.prinolix.soren.utils;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import ir.cafebazaar.poolakey.Connection;
import ir.cafebazaar.poolakey.Payment;
import ir.cafebazaar.poolakey.callback.ConnectionCallback;
import ir.cafebazaar.poolakey.callback.ConsumeCallback;
import ir.cafebazaar.poolakey.callback.PurchaseCallback;
import ir.cafebazaar.poolakey.config.PaymentConfiguration;
import ir.cafebazaar.poolakey.config.SecurityCheck;
import ir.cafebazaar.poolakey.entity.PurchaseInfo;
import ir.cafebazaar.poolakey.request.PurchaseRequest;
import ir.prinolix.soren.Purchase;
import ir.prinolix.soren.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A utility class to manage CafeBazaar in-app purchases.
 */

public class PayManager {

    private Payment payment;                        // WARNING: Use only one instance of [Payment] and reuse it in your app.
    private Connection cafebazaarPayConnection;
    /**
     * Activity that owns the payment flows; it supplies the ActivityResultRegistry each purchase
     * needs and the string resources for error messages.
     */
    private final AppCompatActivity context;

    /**
     * Values passed to onConnectingResult, one for each connection callback registered in
     * setupIabHelper.
     */
    public enum ConnectionStatus {
        SUCCEED, FAILED, DISCONNECTED
    }

    /**
     * Values passed to onPurchaseResult by purchasePayment; FAILED covers both a library error and
     * a result whose product or payload does not match the package.
     */
    public enum PurchaseStatus {
        FAILED_TO_BEGIN, FAILED, CANCELED, SUCCEED
    }

    public interface Listener {

        /**
         * Called with the result of connecting to CafeBazaar.
         */

        void onConnectingResult(ConnectionStatus status, String message);

        /*
         * Gets the status of a purchase initiated by 'purchasePayment'.
         */

        void onPurchaseResult(PurchaseStatus status, String message, String purchaseId, String paidFrom);

        /**
         * Receives the purchase token from a successful singlePayment, which can later be passed
         * to consumeSinglePayment.
         */
        void getTokenCafeBazaar(String purchaseToken);

        void getTokenMyKet(Purchase purchase);

        /**
         * Called by singlePayment when the purchase fails or is canceled.
         */
        void endPurchase();
    }

    /**
     * Receives every result; it is invoked from library callbacks, not directly by the calling
     * method.
     */
    Listener purchaseListener;

    /**
     * Connecting starts inside the constructor, so the listener may get onConnectingResult soon
     * after construction.
     */
    public PayManager(AppCompatActivity cnx, Listener listener) {
        this.context = cnx;
        this.purchaseListener = listener;
        setupIabHelper();
    }

    private void setupIabHelper() {
        final String base64EncodedPublicKey = "YOUR_BAZAAR_RSA_PUBLIC_KEY";

        // create payment security check
        SecurityCheck.Enable secCheck = new SecurityCheck.Enable(base64EncodedPublicKey);

        // create payment configuration
        PaymentConfiguration paymentConfiguration = new PaymentConfiguration(secCheck, true);

        // create payment object
        payment = new Payment(context, paymentConfiguration);

        // create connection
        cafebazaarPayConnection = payment.connect(new Function1<ConnectionCallback, Unit>() {
            @Override
            public Unit invoke(ConnectionCallback connectionCallback) {
                // Each handler logs and forwards a status plus message; the failure message is
                // "Error: " followed by the throwable's localized text.
                connectionCallback.connectionSucceed(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        Log.d("RDICH", "Connected successfully");
                        purchaseListener.onConnectingResult(ConnectionStatus.SUCCEED, "Connection successfully");
                        return null;
                    }
                });

                connectionCallback.connectionFailed(new Function1<Throwable, Unit>() {
                    @Override
                    public Unit invoke(Throwable throwable) {
                        Log.d("RDICH", "Error: " + throwable.getLocalizedMessage());
                        purchaseListener.onConnectingResult(ConnectionStatus.FAILED, "Error: " + throwable.getLocalizedMessage());
                        return null;
                    }
                });

                connectionCallback.disconnected(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        Log.d("RDICH", "Disconnected");
                        purchaseListener.onConnectingResult(ConnectionStatus.DISCONNECTED, "Disconnected");
                        return null;
                    }
                });


                return null;
            }
        });
    }

    /**
     * Closes the connection opened by the constructor; later purchase or consume calls use the
     * same Payment object.
     */
    public void disconnect() {
        cafebazaarPayConnection.disconnect();
    }

    /**
     * Buys the fixed product id with no payload through subscribeProduct; failure and cancellation
     * only call endPurchase, with no status or message, and success hands the purchase token to
     * getTokenCafeBazaar.
     */
    public void singlePayment() {
        final String productId = "sku-cb-sngl-py";
        PurchaseRequest payloadTest = new PurchaseRequest(productId, null, null);
        payment.subscribeProduct(context.getActivityResultRegistry(), payloadTest, new Function1<PurchaseCallback, Unit>() {
            @Override
            public Unit invoke(PurchaseCallback purchaseCallback) {
                purchaseCallback.purchaseFailed(new Function1<Throwable, Unit>() {
                    @Override
                    public Unit invoke(Throwable throwable) {
                        purchaseListener.endPurchase();
                        return null;
                    }
                });
                purchaseCallback.purchaseCanceled(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        purchaseListener.endPurchase();
                        return null;
                    }
                });
                purchaseCallback.purchaseSucceed(new Function1<PurchaseInfo, Unit>() {
                    @Override
                    public Unit invoke(PurchaseInfo purchaseInfo) {
                        final String purchaseToken = purchaseInfo.getPurchaseToken();
                        purchaseListener.getTokenCafeBazaar(purchaseToken);
                        return null;
                    }
                });
                return null;
            }
        });
    }

    public void consumeSinglePaymentMyKet(final Purchase token) {
    }

    /**
     * Consumes a purchase by its token; only the success case has a handler, and it just logs the
     * token, so the listener hears nothing either way.
     */
    public void consumeSinglePayment(final String token) {
        payment.consumeProduct(token, new Function1<ConsumeCallback, Unit>() {
            @Override
            public Unit invoke(ConsumeCallback consumeCallback) {
                consumeCallback.consumeSucceed(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        Log.d("3636", "consume -> " + " " + token);
                        return null;
                    }
                });
                return null;
            }
        });
    }

    /**
     * Starts a purchase of the package's SKU with its plan id as the request's second argument,
     * then maps each library callback to a PurchaseStatus for onPurchaseResult.
     */
    public void purchasePayment(final ir.prinolix.soren.network.model.Package pack) {
        PurchaseRequest payloadTest = new PurchaseRequest(pack.getSkuId(), pack.getPlanId(), null);
        payment.subscribeProduct(context.getActivityResultRegistry(), payloadTest, new Function1<PurchaseCallback, Unit>() {
            @Override
            public Unit invoke(PurchaseCallback purchaseCallback) {
                purchaseCallback.failedToBeginFlow(new Function1<Throwable, Unit>() {
                    @Override
                    public Unit invoke(Throwable throwable) {
                        // something went wrong in starting payment flow
                        purchaseListener.onPurchaseResult(PurchaseStatus.FAILED_TO_BEGIN, "Error: " + throwable.getLocalizedMessage(), null, null);
                        return null;
                    }
                });
                purchaseCallback.purchaseSucceed(new Function1<PurchaseInfo, Unit>() {
                    @Override
                    public Unit invoke(PurchaseInfo purchaseInfo) {
                        // Success is reported only when the returned product id and payload equal
                        // the package's SKU and plan id; a payload from a different plan yields
                        // FAILED with the invalid_payment_inputs message. getPayload() must be
                        // non-null, since equals is called on it.
                        if (purchaseInfo.getProductId().equals(pack.getSkuId()) && purchaseInfo.getPayload().equals(pack.getPlanId())) {
                            // The order id is passed as purchaseId and "CafeBazaar" as paidFrom.
                            purchaseListener.onPurchaseResult(PurchaseStatus.SUCCEED, null, purchaseInfo.getOrderId(), "CafeBazaar");
                        } else {
                            purchaseListener.onPurchaseResult(PurchaseStatus.FAILED, context.getString(R.string.invalid_payment_inputs), null, null);
                        }
                        return null;
                    }
                });
                purchaseCallback.purchaseCanceled(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        purchaseListener.onPurchaseResult(PurchaseStatus.CANCELED, null, null, null);
                        return null;
                    }
                });
                purchaseCallback.purchaseFailed(new Function1<Throwable, Unit>() {
                    @Override
                    public Unit invoke(Throwable throwable) {
                        purchaseListener.onPurchaseResult(PurchaseStatus.FAILED, "Error: " + throwable.getLocalizedMessage(), null, null);
                        return null;
                    }
                });
                return null;
            }
        });
    }
}
