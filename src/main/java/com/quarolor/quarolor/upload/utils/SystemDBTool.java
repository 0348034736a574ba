/*
 * Reads rows from the Android media store through the ContentResolver and turns each row into a
 * MediaInfo (pictures and videos, with their bucket) or an IBigFile (videos and music, tagged with
 * a category). Every public method goes through one of two row readers, queryMedia or queryFiles.
 * Both readers get their cursor from query, which turns a failed query into null. Rows whose path
 * is null or whose file is gone from disk are dropped, and a missing display name falls back to
 * the file name. getPicFolders groups the list of all pictures by bucket without querying again.
 */
package com.quarolor.quarolor.upload.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.quarolor.quarolor.main.bean.MediaFolder;
import com.quarolor.quarolor.main.bean.MediaInfo;
import com.quarolor.utils.bean.IBigFile;
import com.quarolor.utils.utils.IBigFileCategoryType;
import com.quarolor.utils.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's media store: pictures (all, or of one album folder), videos, music, and the
 * album folders. Lists are newest first. A missing media store gives empty lists. Run it off the
 * UI thread.
 */
public class SystemDBTool {

    private static final String TAG = SystemDBTool.class.getSimpleName();

    /**
     * The readers take these columns by position, 0 to 5, so reordering or inserting a column
     * changes what each getString or getLong call reads.
     */
    private static final String[] MEDIA_COLUMNS = {
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
    };

    /**
     * These are the first four MEDIA_COLUMNS in the same order, so indexes 0 to 3 mean the same
     * thing in both readers.
     */
    private static final String[] FILE_COLUMNS = {
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_MODIFIED,
    };

    /**
     * DATE_MODIFIED is stored in seconds, and sorting it descending puts the most recently changed
     * rows first.
     */
    private static final String ORDER = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";

    private SystemDBTool() {
    }

    /**
     * The pictures of one album folder (bucket), or of all folders when bucketId is -1.
     */
    public static ArrayList<MediaInfo> getPicFileByBucketId(Context context, long bucketId) {
        // Null selection and arguments ask the media store for every picture row.
        String selection = null;
        String[] args = null;
        // -1 is the only value that means all folders. Any other value, for example 12345, becomes
        // the filter "bucket_id=?" with the argument "12345".
        if (bucketId != -1) {
            selection = MediaStore.Images.ImageColumns.BUCKET_ID + "=?";
            args = new String[]{String.valueOf(bucketId)};
        }
        return queryMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, args);
    }

    /**
     * The phone's pictures and videos, for the album backup: pictures first, each kind newest
     * first.
     */
    public static ArrayList<MediaInfo> getPhoneMFiles(Context context) {
        ArrayList<MediaInfo> list = queryMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null);
        // The videos are appended after all the pictures, and the combined list is not sorted
        // again, so a new video still comes after older pictures.
        list.addAll(queryMedia(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null));
        return list;
    }

    /**
     * The album folders holding pictures, in the order of their newest picture.
     */
    public static ArrayList<MediaFolder> getPicFolders(Context context) {
        // The LinkedHashMap keeps keys in first-insertion order. Because the pictures arrive
        // newest first, the first picture seen for each getParentID() is that folder's newest, and
        // each folder's own list also stays newest first.
        Map<Long, MediaFolder> folders = new LinkedHashMap<>();
        for (MediaInfo info : getPicFileByBucketId(context, -1)) {
            MediaFolder folder = folders.get(info.getParentID());
            if (folder == null) {
                // The folder takes its name and parent from the first, newest picture of its
                // bucket.
                folder = new MediaFolder(new ArrayList<MediaInfo>(), info.getParentName(), false,
                        info.getParentID(), info.getParent());
                folders.put(info.getParentID(), folder);
            }
            folder.getMediaInfoList().add(info);
        }
        return new ArrayList<>(folders.values());
    }

    public static ArrayList<IBigFile> getVideoFiles(Context context) {
        // There is no selection, so every video row with an existing file is returned.
        return queryFiles(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                IBigFileCategoryType.E_VIDEO_CATEGORY);
    }

    public static ArrayList<IBigFile> getAudioFiles(Context context) {
        // Audio rows whose IS_MUSIC flag is zero are left out.
        return queryFiles(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.AudioColumns.IS_MUSIC + "!=0", IBigFileCategoryType.E_MUSIC_CATEGORY);
    }

    private static ArrayList<MediaInfo> queryMedia(Context context, Uri uri, String selection, String[] args) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        Cursor cursor = query(context, uri, MEDIA_COLUMNS, selection, args);
        // A null cursor gives an empty list, so callers never get null.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // The media store can keep rows for files that were deleted or moved, so the disk
                // is checked row by row.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                // DATE_MODIFIED is in seconds and is multiplied by 1000 into milliseconds, for
                // example 1700000000 becomes 1700000000000.
                list.add(new MediaInfo(name(cursor.getString(1), path), path, cursor.getLong(2),
                        cursor.getLong(3) * 1000, cursor.getLong(4), cursor.getString(5)));
            }
        } finally {
            // The cursor is closed in finally, so it is released even if building a MediaInfo
            // throws.
            cursor.close();
        }
        return list;
    }

    private static ArrayList<IBigFile> queryFiles(Context context, Uri uri, String selection, IBigFileCategoryType type) {
        ArrayList<IBigFile> list = new ArrayList<>();
        // Selection arguments are always null here, so any selection passed in must be a complete
        // literal condition like the IS_MUSIC one.
        Cursor cursor = query(context, uri, FILE_COLUMNS, selection, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                list.add(new IBigFile(name(cursor.getString(1), path), path, false, cursor.getLong(2),
                        cursor.getLong(3) * 1000, type));
            }
        } finally {
            // As in queryMedia, the close in finally also runs when a row fails.
            cursor.close();
        }
        return list;
    }

    /**
     * Null when there is no media store or reading it is not allowed.
     */
    private static Cursor query(Context context, Uri uri, String[] columns, String selection, String[] args) {
        try {
            return context.getContentResolver().query(uri, columns, selection, args, ORDER);
        } catch (RuntimeException e) {
            // Only the message is logged, and the caller sees null.
            LogUtils.i(TAG, "query " + uri + " failed :" + e.getMessage());
            return null;
        }
    }

    private static String name(String displayName, String path) {
        // Callers have already skipped null paths. For a row with no display name and the path
        // /sdcard/DCIM/a.jpg, the name is "a.jpg".
        return displayName != null ? displayName : new File(path).getName();
    }
}
