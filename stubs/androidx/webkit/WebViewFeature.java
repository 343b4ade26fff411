// Stand-in for androidx.webkit (not served by any registry; the IMA SDK calls it): the WebView here supports no
// optional feature, so callers take their plain WebView paths.
package androidx.webkit;

public class WebViewFeature {
    public static boolean isFeatureSupported(String feature) {
        return false;
    }
}
