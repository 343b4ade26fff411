// Stand-in for androidx.ads.identifier (not served by any registry): the advertising id a provider gives.
package androidx.ads.identifier;

public abstract class AdvertisingIdInfo {
    public abstract String getId();
}
