package ir.prinolix.soren;

/** A purchase made through Myket, the store PayManager.Listener.getTokenMyKet is named after; nothing reads it. */
public class Purchase {
}
