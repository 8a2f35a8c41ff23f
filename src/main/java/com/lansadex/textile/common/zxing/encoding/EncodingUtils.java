/*
 * Builds a QR code bitmap with ZXing. The text is encoded into a BitMatrix at the requested size.
 * Each module is copied into ARGB pixels as black or white, and an optional logo is painted over
 * the center, scaled to one fifth of the bitmap width.
 */
package com.lansadex.textile.common.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class EncodingUtils {

    /**
     * 生成 width x height 的黑白二维码；logo 不为空时画在中间（占五分之一宽）。
     * 内容为空或无法编码时返回 null
     */
    public static Bitmap createQRCode(String content, int width, int height, Bitmap logo) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 中间盖了 logo 时用最高容错
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        // A quiet border of one module around the code.
        hints.put(EncodeHintType.MARGIN, 1);

        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }

        // Row-major pixels, with the index y * width + x and a stride of width in setPixels. A 300
        // x 300 code fills 90000 entries.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        if (logo != null) {
            addLogo(bitmap, logo);
        }
        return bitmap;
    }

    private static void addLogo(Bitmap qrCode, Bitmap logo) {
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // A zero width would make the scale below infinite, so logos with no size are skipped.
        if (logoWidth == 0 || logoHeight == 0) {
            return;
        }
        // Example: a 500 px code and a 200 px wide logo give 500 / 5 / 200 = 0.5, so the logo is
        // drawn 100 px wide. The height uses the same factor, which keeps the aspect ratio.
        float scale = qrCode.getWidth() / 5f / logoWidth;
        Canvas canvas = new Canvas(qrCode);
        // Scaling around the bitmap center, then drawing the logo centered at its unscaled size,
        // keeps the logo's center on the code's center.
        canvas.scale(scale, scale, qrCode.getWidth() / 2f, qrCode.getHeight() / 2f);
        canvas.drawBitmap(logo, (qrCode.getWidth() - logoWidth) / 2f, (qrCode.getHeight() - logoHeight) / 2f, null);
    }
}
