/*
 * Static helpers for bitmaps, byte streams and files. They encode PNGs, read a URL or stream fully
 * into bytes, read a byte range of a file, parse ints leniently, and decode base64 images (plain
 * or data-URL). compressImage shrinks an image under a byte limit, first by lowering JPEG quality
 * and then by downscaling and recursing. Most failures are logged and return null or a default
 * instead of throwing.
 */
package com.teldaria;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Util {
    private static final String TAG = "SDK_Sample.Util";
    private static final int MAX_DECODE_PICTURE_SIZE = 1920 * 1440;


    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect here. Recycling happens only
        // after compress, once the pixels have been read.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static byte[] getHtmlByteArray(final String url) {
        URL htmlUrl = null;
        InputStream inStream = null;
        HttpURLConnection connection = null;
        try {
            htmlUrl = new URL(url);
            connection = (HttpURLConnection) htmlUrl.openConnection();
            // A non-200 response or an IO error leaves inStream null. inputStreamToByte then
            // catches the failure and returns null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inStream = connection.getInputStream();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] data = inputStreamToByte(inStream);
        if (connection != null) {
            connection.disconnect();
        }
        return data;
    }

    public static byte[] inputStreamToByte(InputStream iStrm) {
        try {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            // Reads one byte at a time until -1. Any exception, including a null stream, makes the
            // method return null.
            while ((ch = iStrm.read()) != -1) {
                bytestream.write(ch);
            }
            byte imgdata[] = bytestream.toByteArray();
            bytestream.close();
            return imgdata;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static byte[] readFromFile(String fileName, int offset, int len) {
        byte[] ret = null;

        if (fileName == null) {
            return ret;
        }

        File file = new File(fileName);
        if (!file.exists()) {
            Log.i(TAG, "readFromFile: file not found");
            return ret;
        }

        // A len of -1 means the whole file length, which only passes the end check when offset is
        // 0. For a 100-byte file, offset 0 reads 100 bytes, while offset 10 gives endOff 110 and
        // returns null.
        if (len == -1) {
            len = (int) file.length();
        }
        int endOff = offset+len;

        Log.d(TAG, "readFromFile : offset = " + offset + " len = " + len + " offset + len = " + endOff);
        if (offset < 0) {
            Log.e(TAG, "readFromFile invalid offset:" + offset);
            return ret;
        }

        if (len <= 0) {
            Log.e(TAG, "readFromFile invalid len:" + len);
            return ret;
        }

        if (endOff > (int) file.length()) {
            Log.e(TAG, "readFromFile invalid file len:" + file.length());
            return ret;
        }

        try {
            RandomAccessFile rfile = new RandomAccessFile(fileName, "r");
            ret = new byte[len];
            rfile.seek(offset);
            rfile.readFully(ret);
            rfile.close();
        } catch (Exception e) {
            Log.e(TAG, "readFromFile : errMsg = " + e.getMessage());
            e.printStackTrace();
        }

        return ret;
    }


    public static int parseInt(String text, int defaultValue) {
        try {
            // Null, empty or non-numeric text returns the default; for example, "12a" gives
            // defaultValue.
            if (text != null && text.length() > 0) {
                return Integer.parseInt(text);
            }
        } catch (Exception e) {
        }

        return defaultValue;
    }

    public static Bitmap decodeBitmapFromBase64(String base64String) {
        int k = base64String.indexOf(",");

        // For a data URL such as "data:image/png;base64,AAAA", only the part after the first comma
        // is decoded.
        String data = k > -1 ? base64String.split(",")[1] : base64String;

        // Invalid base64 makes Base64.decode throw IllegalArgumentException, and bytes that are
        // not an image make decodeByteArray return null.
        byte[] bytes = Base64.decode(data, Base64.NO_WRAP);

        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap extractThumbNail(final String path, final int height, final int width, final boolean crop) {
        return null;
    }

    public static byte[] compressImage(Bitmap image, int MAX_COMPRESS_SIZE, boolean needRecycle) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        byte[] imgArray = null;
        int options = 100;

        // Quality drops in steps of 10 (90, 80, … 10) while the output is over the limit. The loop
        // stops at 10 even if the image is still too large.
        while (baos.toByteArray().length > MAX_COMPRESS_SIZE && options > 10) {

            baos.reset();// 清空baos
            if (options > 10) {
                options -= 10;
            }
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中

        }

        imgArray = baos.toByteArray();
        if (needRecycle)
            image.recycle();

        // Only a size strictly below the limit counts as done; otherwise the method falls through
        // to downscaling.
        if (imgArray.length < MAX_COMPRESS_SIZE) {
            try {
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imgArray;
        }

        baos.reset();// 清空baos

        Bitmap bitmap = BitmapFactory.decodeByteArray(imgArray, 0, imgArray.length);
        // Bytes roughly follow pixel area, so each side is scaled by the square root of the ratio.
        // At 400000 bytes against a 100000 limit, the scale is 0.5 and the image keeps a quarter
        // of its pixels. RGB_565 drops alpha.
        float scale = (float) Math.sqrt((float) MAX_COMPRESS_SIZE / imgArray.length);
        int nWidth = (int) (bitmap.getWidth() * scale);
        int nHeight = (int ) (bitmap.getHeight() * scale);

        Bitmap newBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(0, 0, nWidth, nHeight), null);

        newBitmap.compress(Bitmap.CompressFormat.JPEG, 99, baos);
        imgArray = baos.toByteArray();
        // The decoded copy is recycled here; newBitmap is kept because the recursive call may
        // still need it.
        bitmap.recycle();

        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imgArray.length < MAX_COMPRESS_SIZE) {
            newBitmap.recycle();
            return imgArray;
        }

        // Recursion repeats the quality loop and the downscale on the smaller bitmap. needRecycle
        // is passed on, so newBitmap is recycled there only if the caller asked for recycling.
        return compressImage(newBitmap, MAX_COMPRESS_SIZE, needRecycle);
    }

}
