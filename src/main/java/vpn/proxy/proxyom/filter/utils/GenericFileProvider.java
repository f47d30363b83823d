/*
 * Subclasses FileProvider without changes, giving the app its own provider class.
 */
package vpn.proxy.proxyom.filter.utils;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
