/*
 * Builds small JPEG thumbnails of remote videos and shows them in list rows. getAndCacheVBFile
 * grabs a frame over HTTP on a background thread, writes a scaled copy to the external cache
 * directory and puts it in a shared memory cache. getVBFile shows a thumbnail from memory, or
 * otherwise decodes the cached file on a single worker thread. Both methods tag the row icon with
 * the file name before starting and draw only if the tag still matches, because rows are recycled
 * while work runs. isExistThumb lets a caller choose between the two.
 */
package com.quarolor.quarolor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import bolts.Continuation;
import bolts.Task;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.filetypemanager.adapter.HomeListAdapter;
import com.quarolor.webdav.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class VideoThumbnailUtil {
    /**
     * Subdirectory under the external cache dir; the slashes let a file name be appended directly.
     */
    private final static String VDTHUMB = "/vdthumb/";
    /**
     * Returns true only when the thumbnail directory already existed and holds a file with this
     * name; if the directory is missing it is created and false is returned without further
     * checks.
     */
    public static boolean isExistThumb(Context context,String name){
        File cache = new File(context.getExternalCacheDir().getAbsolutePath() + VDTHUMB);
       boolean isExist = false;
        if (!cache.exists()){
            cache.mkdir();
            Log.e("--------","创建缓存目录");
        }else {
            File vbFile = new File(cache.getAbsoluteFile() + "/" + name);
            if (vbFile.exists()) {
                isExist = true;
                Log.e("--------","文件存在");
            }
        }

        return isExist;
    }

    /**
     * 从网络获取压缩存储并刷新
     * @param context
     */
    public static void getAndCacheVBFile(final Context context, final String path, final String name, final HomeListAdapter.ViewHolder viewHolder){

        // The thumbnail file is named after the video name, so a later getVBFile call with the
        // same name finds it.
        final File vbFile = new File(context.getExternalCacheDir().getAbsolutePath() + VDTHUMB+name);
        // The row's icon remembers the file it now shows; a recycled row takes no older thumbnail.
        viewHolder.mFileIcon.setTag(R.id.tag_first, name);

       final  Task<Bitmap> task =  Task.call(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Log.e("-----------","开始从网络加载："+name);
                // The video is read directly from the current server over HTTP; path is appended
                // as given, without encoding.
                String url = "http://"+ Utils.getCurrentUrl()+path;
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                Bitmap bitmap;
                try {
                    media.setDataSource(url,new HashMap<String, String>());
                    // The time is in microseconds, so this asks for a frame at the very start of
                    // the video.
                    bitmap = media.getFrameAtTime(1);
                } finally {
                    // The retriever is released in finally, so it is freed even when reading the
                    // frame throws.
                    media.release();
                }
                Log.e("-----------","加载完成从网络："+name);
                try {
                    // If creating the file fails, the error is only printed; opening the stream
                    // below then throws and the task fails.
                    if (!vbFile.exists()) {

                        vbFile.createNewFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileOutputStream out = new FileOutputStream(vbFile);

                // Scales to a fixed 150 by 150 whatever the source aspect ratio; a null frame
                // makes this throw and faults the task.
                Bitmap bit = Bitmap.createScaledBitmap(bitmap,150,150,true);
                // The full-size frame is recycled right after scaling, since only the small copy
                // is kept.
                bitmap.recycle();

                // The JPEG is written at quality 50 to keep cached files small.
                bit.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.close();
                // The bitmap is also put in memory, so the next getVBFile for this name is a cache
                // hit.
                ExecutorSingle.getLruCacheInstance().put(name,bit);
                return bit;
            }
        }, Task.BACKGROUND_EXECUTOR);

        // Runs on the UI thread, because the ImageView may only be touched there.
        task.continueWith(new Continuation<Bitmap, Void>() {
            @Override
            public Void then(Task<Bitmap> task) throws Exception {
                // A failure is only logged; getResult then yields null, so the check below skips
                // drawing.
                if (task.isFaulted()) {
                    Log.e("=----------","--加载错误---"+ name + task.getError().getMessage());
                }
                Bitmap bitmap =  task.getResult();
                viewHolder.mFileIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                //如果成功
                if (bitmap != null && name.equals(viewHolder.mFileIcon.getTag(R.id.tag_first))){
                    viewHolder.mFileIcon.setImageBitmap(bitmap);
                    Log.e("-----------","从网络中读取-----文件名称："+ name);
                }
                return null;
            }
        },Task.UI_THREAD_EXECUTOR);


    }
    /**
     * 从文件读取
     * @param context
     */
    public static void getVBFile(final Context context, final String path, final String name, final HomeListAdapter.ViewHolder viewHolder){

        // The tag is set first, so a load still running for this row's earlier file will not
        // overwrite it.
        viewHolder.mFileIcon.setTag(R.id.tag_first, name);
        //如果缓存存在再从缓存中取出,否则从文件中重新读取
        if (ExecutorSingle.getLruCacheInstance().get(name) != null){
            viewHolder.mFileIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.mFileIcon.setImageBitmap(ExecutorSingle.getLruCacheInstance().get(name));
        }else {
            final String vbFile = context.getExternalCacheDir().getAbsolutePath() + VDTHUMB+name;
            // Decoding runs on the single-thread pool, so file decodes happen one at a time in
            // submission order.
            Task.call(new Callable<Bitmap>() {
                @Override
                public Bitmap call() throws Exception {

                    Bitmap bitmap = BitmapFactory.decodeFile(vbFile);
                    // If the file is missing, decodeFile returns null and LruCache rejects a null
                    // value by throwing, so the task faults and nothing is drawn.
                    ExecutorSingle.getLruCacheInstance().put(name,bitmap);

                    return bitmap;
                }
            },ExecutorSingle.getPoolInstance()).continueWith(new Continuation<Bitmap, Void>() {
                @Override
                public Void then(Task<Bitmap> task) throws Exception {
                    Bitmap bitmap = task.getResult();
                    viewHolder.mFileIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (bitmap != null && name.equals(viewHolder.mFileIcon.getTag(R.id.tag_first))){
                        viewHolder.mFileIcon.setImageBitmap(bitmap);
                        Log.e("-----------","从文件中读取-----文件名称："+ name);
                    }
                    return null;
                }
            },Task.UI_THREAD_EXECUTOR);
        }

    }

    /**
     * Lazily created singletons shared by both loaders: a decode executor and the bitmap memory
     * cache.
     */
    public static class ExecutorSingle {
        private static Executor INSTANCE = null;
        private static LruCache<String,Bitmap> lruCache;

        public static Executor getPoolInstance(){
            if (INSTANCE == null){
                // A single-thread executor, so queued decodes never run in parallel.
                INSTANCE = Executors.newSingleThreadExecutor();
            }
            return INSTANCE;
        }
        public static synchronized LruCache<String,Bitmap> getLruCacheInstance(){
            if (lruCache == null){
               // The cap is one eighth of the maximum heap, in bytes. For example, with a 256 MB
               // heap the cap is 32 MB; a 150 by 150 ARGB_8888 bitmap is 90,000 bytes, so about
               // 372 thumbnails fit before the least recently used are evicted.
               lruCache = new LruCache<String,Bitmap>((int )(Runtime.getRuntime().maxMemory()/8)){
                   @Override
                   protected int sizeOf(String key, Bitmap value) {
                       // Sizes entries by their pixel byte count, so the cap above is measured in
                       // bytes and not in entries.
                       return value.getByteCount();
                   }
               };
            }
            return lruCache;
        }
        public static void recycler(){
        }
    }
}
