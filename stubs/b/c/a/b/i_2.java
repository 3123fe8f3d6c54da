/*
 * Stand-in for blankj AndroidUtilCode's EncryptUtils (obfuscated b.c.a.b.i_2; library not served
 * here), written from the app's callers: c(data, key) = encryptHmacSHA256ToString.
 */
package b.c.a.b;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class i_2 {
    private i_2() {
    }

    public static String c(String data, String key) {
        if (data == null || data.isEmpty() || key == null || key.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** upper-case hex, as blankj's bytes2HexString */
    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
