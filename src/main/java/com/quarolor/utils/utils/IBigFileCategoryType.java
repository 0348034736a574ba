package com.quarolor.utils.utils;

/**
 * Category of a file. The ordinals are stored (IBigFile.setType, the recent-browse records), so
 * the order is fixed: 0 folder, 1 video, 2 music, 3 other, 4 document, 5 picture, 6 application.
 */
public enum IBigFileCategoryType {
    E_XLDIR_CATEGORY,
    E_VIDEO_CATEGORY,
    E_MUSIC_CATEGORY,
    E_OTHER_CATEGORY,
    E_BOOK_CATEGORY,
    E_PICTURE_CATEGORY,
    E_APPLICATION_CATEGORY,
}
