package vpn.proxy.proxyom.filter;

public class LayoutHelper {

    /**
     * Run when the splash ends. It reads the app's signature through AndroidUtilities.checkPlay(),
     * which caches it in AndroidUtilities.author.
     */
    public static void checkItems() {
        AndroidUtilities.checkPlay();
    }
}
