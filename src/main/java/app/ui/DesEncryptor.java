package app.ui;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesEncryptor {
    public static byte[] iv = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    // DES/CBC加密后再Base64编码
    public static String encrypt(String data) throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec("CHANGEME".getBytes(),"DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(1, key,zeroIv);
        byte[] encryptedData = cipher.doFinal(data.getBytes());

        return android.util.Base64.encodeToString(encryptedData, android.util.Base64.NO_WRAP);
    }
}
