// Stand-in for androidx.webkit (not served by any registry; the IMA SDK names it): the page's side of a listener.
package androidx.webkit;

public abstract class JavaScriptReplyProxy {
    public abstract void postMessage(String message);
}
