// Stand-in for androidx.webkit (not served by any registry; the IMA SDK calls it): web message listeners need a
// WebView feature that this machine lacks.
package androidx.webkit;

import android.net.Uri;
import android.webkit.WebView;

import java.util.Set;

public class WebViewCompat {
    public interface WebMessageListener {
        void onPostMessage(WebView view, WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame,
                JavaScriptReplyProxy replyProxy);
    }

    public static void addWebMessageListener(WebView webView, String jsObjectName, Set<String> allowedOriginRules,
            WebMessageListener listener) {
        throw new UnsupportedOperationException("WEB_MESSAGE_LISTENER is not supported");
    }

    public static void removeWebMessageListener(WebView webView, String jsObjectName) {
        throw new UnsupportedOperationException("WEB_MESSAGE_LISTENER is not supported");
    }
}
