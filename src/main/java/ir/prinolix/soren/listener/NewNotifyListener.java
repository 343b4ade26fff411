package ir.prinolix.soren.listener;

/** Told when a notification arrives. */
public interface NewNotifyListener {
    void onReceivingNotify();
}
