/*
 * Stores JPEG thumbnails in a local directory. Quality is lowered in steps of 10 until a thumbnail
 * fits within 50 KiB or reaches quality 0. Also pulls a Bitmap out of a Glide drawable, and
 * reports a bitmap's memory size using the call the running API level offers.
 */
package com.quarolor.utils.thumb;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.quarolor.utils.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ThumbUtils {
    private static final String TAG = ThumbUtils.class.getSimpleName();
    /**
     * Evaluated once, when the class loads.
     */
    public static final String THUMB_PATH = Environment.getExternalStorageDirectory().toString() + File.separator + "quarolor" + File.separator + "thumb";
    /**
     * 50 × 1024 = 51200 bytes.
     */
    public static final int MAX_THUMB_IMAGE_SIZE = 50 * 1024;

    /**
     * 将图片按照某个比例进行压缩，将压缩后的缩扩图存储到本地
     *
     * @param bitmap 需要缩放的图片
     */
    public static synchronized String compressBitmap(Bitmap bitmap, int imageSize, String saveName) {
        // Static synchronized, so only one compression runs at a time across all callers. Returns
        // "" for a null bitmap and saveName otherwise, even when writing the file fails.
        LogUtils.i(TAG, "before thumb :" + (bitmap != null ? getBitmapSize(bitmap) : 0) + "save name :" + saveName);
        ensureThumbDirExists();
        if (bitmap == null) {
            LogUtils.i(TAG, "thumb start");
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        //将图片压缩并且保存在bytearrayoutputstream中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Example: an 80 KB result at quality 100 is retried at 90, 80 and so on. The loop stops
        // once the output is at most 51200 bytes, or after the quality-0 attempt, so the file can
        // still exceed the limit.
        LogUtils.i(TAG, "first :" + quality + "   bitmap size :" + baos.toByteArray().length);
        //循环判断如果压缩后图片是否大于图片大小  大于继续压缩，  循环压缩（压缩质量越来越小）
        while (baos.toByteArray().length > MAX_THUMB_IMAGE_SIZE && quality > 0) {
            //重置baos使其可以清空  从而可以让下一次的压缩图片数据存放进去
            baos.reset();
            //每次减少10
            quality -= 10;
            //向baos中写入图片数据
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            LogUtils.i(TAG, "while :" + quality + " bitmap size : " + baos.toByteArray().length);
        }
        LogUtils.i(TAG, "end thumb file size :" + baos.toByteArray().length);
        /*
         * 将压缩后的图片保存到本地
         * */
        FileOutputStream fos = null;
        try {
            // saveName is used as a bare file name inside THUMB_PATH; an existing file of that
            // name is overwritten.
            fos = new FileOutputStream(new File(THUMB_PATH + File.separator + saveName));
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            LogUtils.i(TAG, "write file :" + e.getMessage());
            e.printStackTrace();
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //释放Bitmap
        if (bitmap != null) {
            // The caller's bitmap is recycled here and must not be drawn afterwards.
            bitmap.recycle();
        }
        return saveName;
    }

    /**
     * Always returns true; the result of mkdirs is ignored.
     */
    private static boolean ensureThumbDirExists() {
        File file = new File(THUMB_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        return true;
    }

    /**
     * The bitmap of a picture Glide has loaded; a GIF gives its first frame.
     */
    public static Bitmap bitmapOf(GlideDrawable resource) {
        // resource must be a GifDrawable or a GlideBitmapDrawable; any other type fails the cast.
        return resource instanceof GifDrawable ? ((GifDrawable) resource).getFirstFrame() : ((GlideBitmapDrawable) resource).getBitmap();
    }

    /**
     * 获取bitmap 占用的内存大小
     */
    public static int getBitmapSize(Bitmap bitmap) {
        // API 19+ reports the allocation, which can exceed the pixels in use. API 12–18 uses
        // getByteCount. Older levels use rowBytes × height, e.g. 400 × 100 = 40000 for a 100×100
        // ARGB_8888 bitmap.
        if (Build.VERSION.SDK_INT >= 19) {
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= 12) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
