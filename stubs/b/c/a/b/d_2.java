/*
 * Stand-in for blankj AndroidUtilCode's AppUtils (obfuscated b.c.a.b.d_2; library not served
 * here), written from the app's callers: f() = getAppSignaturesSHA1(), the SHA1 of each signing
 * certificate of this app as "AB:CD:..." (empty list when it has none).
 */
package b.c.a.b;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import com.blankj.utilcode.util.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public final class d_2 {
    private d_2() {
    }

    public static List<String> f() {
        List<String> result = new ArrayList<>();
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            for (Signature signature : signatures()) {
                result.add(i_2.hex(sha1.digest(signature.toByteArray())).replaceAll("(?<=[0-9A-F]{2})[0-9A-F]{2}", ":$0"));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    private static Signature[] signatures() {
        Application app = Utils.getApp();
        Signature[] signatures = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signing = info.signingInfo;
                if (signing != null) {
                    signatures = signing.hasMultipleSigners() ? signing.getApkContentsSigners() : signing.getSigningCertificateHistory();
                }
            } else {
                signatures = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return new Signature[0];
        }
        return signatures == null ? new Signature[0] : signatures;
    }
}
