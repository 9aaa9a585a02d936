/*
 * Serializes an ssh connection request as a JSON object with command, host, username and port
 * fields, with the port stored as a number.
 */
package app.util;

import app.cipher.Cipher;
import app.crypto.KeychainCipher;

import org.json.JSONException;
import org.json.JSONObject;

public class SshJsonBuilder {

    private static final Cipher logger = new KeychainCipher();

    public static String buildSshConnectionJson(String address, String login, int port) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("command", "ssh")
                .put("host", address)
                .put("username", login)
                .put("port", port);
        return json.toString();
    }
}
