// Stand-in for androidx.webkit (not served by any registry; the IMA SDK calls it): a message posted from a page.
package androidx.webkit;

public class WebMessageCompat {
    private final String data;

    public WebMessageCompat(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
