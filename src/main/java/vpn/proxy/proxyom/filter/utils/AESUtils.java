/*
 * The default server addresses in server/ApiClient.java are hidden strings. This project holds no
 * key for them and decodes none: decrypt always throws. Point the mainconfig settings server_base
 * and server_base2 at a server instead.
 */
package vpn.proxy.proxyom.filter.utils;

public class AESUtils {

    public static String decrypt(String encrypted) throws Exception {
        throw new Exception("No key for the hidden server address; set server_base and server_base2 in mainconfig");
    }
}
