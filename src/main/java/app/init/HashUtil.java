/*
 * Computes the MD5 digest of a string and returns it as lowercase hex, or an empty string if the
 * platform lacks MD5.
 */
package app.init;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    public static String md5(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes());
            StringBuffer stringBuffer = new StringBuffer();
            byte[] bytes = messageDigest.digest();
            for (int i = 0; i < bytes.length; i++) {
                // Adding 256 maps the signed byte into 0..255, so -1 becomes 255 ("ff"). Values
                // below 16 get a leading zero, so each byte gives exactly two hex digits; for
                // example, 10 gives "0a".
                int bt = bytes[i];
                if (bt < 0) {
                    bt += 256;
                }
                if (bt < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(bt));
            }
            String result = stringBuffer.toString();
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
