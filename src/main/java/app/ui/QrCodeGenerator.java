package app.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeGenerator {
    public static Bitmap createQrCode(String string, int width, int height) {
        String charset = "UTF-8";
        String level = "H";
        String margin = "2";
        int blackRgb = Color.BLACK;
        int bgWhite = Color.WHITE;
        return createQrCodeWithOptions(string, width, height, charset, level, margin, blackRgb, bgWhite);

    }

    public static Bitmap createQrCodeWithOptions(String string, int width, int height, String charset, String level, String margin, int blackRgb, int whiteRgb) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        if (width < 0 || height < 0) {
            return null;
        }

        try {
            Hashtable hints = new Hashtable();
            if (!TextUtils.isEmpty(charset)) {
                hints.put(EncodeHintType.CHARACTER_SET, charset);
            }

            if (!TextUtils.isEmpty(level)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, level);
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            BitMatrix matrix = new QRCodeWriter().encode(string, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {
                    if (matrix.get(i, j)) {
                        pixels[j * width + i] = blackRgb;
                    } else {
                        pixels[j * width + i] = whiteRgb;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
