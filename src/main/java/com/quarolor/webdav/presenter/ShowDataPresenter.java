/*
 * Filters a FileInfo list by a category code and sorts it with a FileSorter's comparator.
 * sortAndFilterFiles maps the code to a FileCategory filter, runs FileUtil.filter, then sorts the
 * returned list in place with Collections.sort. updateSorter flips between ascending and
 * descending for one sort key. takeListToArray copies strings into an array. mFilterType and
 * mSorter feed the private one-argument overload.
 */
package com.quarolor.webdav.presenter;

import android.content.Context;

import com.quarolor.webdav.iinterface.ShowDataFragmentView;
import com.quarolor.webdav.library.FileCategory;
import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.library.filter.FileFilter;
import com.quarolor.webdav.library.sort.FileSorter;
import com.quarolor.webdav.library.util.FileUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShowDataPresenter implements IShowDataPresenter {
    /**
     * filter type: FILTER_TYPE_DOC , FILTER_TYPE_MUSIC FILTER_TYPE_VIDEO ...
     */
    public static final int FILTER_TYPE_DOC = 0;
    public static final int FILTER_TYPE_MUSIC = 1;
    public static final int FILTER_TYPE_VIDEO = 2;
    public static final int FILTER_TYPE_PHOTO = 3;
    public static final int FILTER_TYPE_BT = 4;
    public static final int FILTER_TYPE_APP = 5;
    /**
     * FILTER_TYPE_ALL maps to the OTHERS category filter in both filter methods.
     */
    public static final int FILTER_TYPE_ALL = 6;
    /**
     * sort type: SORT_TYPE_FILE_NAME , SORT_TYPE_FILE_SIZE , SORT_TYPE_DATE
     * SORT_TYPE_SUFFIX
     */
    public static final int SORT_TYPE_FILE_NAME = 0;
    public static final int SORT_TYPE_FILE_SIZE = 1;
    public static final int SORT_TYPE_DATE = 2;
    public static final int SORT_TYPE_SUFFIX = 3;

    private int mFilterType = FILTER_TYPE_ALL;
    private FileSorter mSorter = FileSorter.FILE_NAME_ASCENDING;
    public Context context;
    public ShowDataFragmentView mView;


    public ShowDataPresenter(Context context) {
        this.context = context;
    }

    public void attachView(ShowDataFragmentView mView) {
        this.mView = mView;
    }


    public List<FileInfo> sortAndFilterFiles(List<FileInfo> list, int filterType, FileSorter sorter) {
        // Filtering runs before sorting, so only the files that are kept get compared.
        return sortFile(filterFile(list, filterType), sorter);
    }

    private List<FileInfo> filterFile(List<FileInfo> list, int filterType) {
        // Starts at OTHERS, so a code outside 0 to 6 filters the same way as FILTER_TYPE_ALL.
        FileFilter filter = FileCategory.OTHERS.getFilter();
        switch (filterType) {
            case FILTER_TYPE_DOC:
                filter = FileCategory.DOCUMENT.getFilter();
                break;
            case FILTER_TYPE_MUSIC:
                filter = FileCategory.AUDIO.getFilter();
                break;
            case FILTER_TYPE_VIDEO:
                filter = FileCategory.VIDEO.getFilter();
                break;
            case FILTER_TYPE_PHOTO:
                filter = FileCategory.IMAGE.getFilter();
                break;
            case FILTER_TYPE_BT:
                filter = FileCategory.BIT_TORRENT.getFilter();
                break;
            case FILTER_TYPE_APP:
                filter = FileCategory.APPLICATION.getFilter();
                break;
            case FILTER_TYPE_ALL:
                filter = FileCategory.OTHERS.getFilter();
                break;
        }
        return FileUtil.filter(list, filter);
    }

    private List<FileInfo> sortFile(List<FileInfo> list, FileSorter sorter) {
        Comparator<FileInfo> comparator = sorter.getSorter();
        // Collections.sort reorders the given list in place, and that same list is returned, so it
        // must be modifiable.
        Collections.sort(list, comparator);
        return list;
    }

    /**
     * just a list translate to Array
     */
    public String[] takeListToArray(List<String> list) {
        String[] str = {};
        // A null list returns the empty array set on the line above.
        if (list == null) {
            new NullPointerException("list can not null");
        } else {
            str = new String[list.size()];
            for (int i = 0; i < list.size(); i++)
                str[i] = list.get(i);
        }
        return str;
    }

    /**
     * according to the current sorter to reverse
     */
    public FileSorter updateSorter(FileSorter mSorter, int type) {
        // Stays null for a type outside 0 to 3, and that null is what gets returned.
        FileSorter fileSorter = null;
        switch (type) {
            case ShowDataPresenter.SORT_TYPE_FILE_NAME:
                // Example: current FILE_NAME_ASCENDING with type 0 gives FILE_NAME_DESCENDING; any
                // other current sorter, a size one included, gives FILE_NAME_ASCENDING.
                fileSorter = mSorter == FileSorter.FILE_NAME_ASCENDING ? FileSorter.FILE_NAME_DESCENDING
                        : FileSorter.FILE_NAME_ASCENDING;
                break;
            case ShowDataPresenter.SORT_TYPE_FILE_SIZE:
                fileSorter = mSorter == FileSorter.FILE_SIZE_ASCENDING ? FileSorter.FILE_SIZE_DESCENDING
                        : FileSorter.FILE_SIZE_ASCENDING;
                break;
            case ShowDataPresenter.SORT_TYPE_DATE:
                fileSorter = mSorter == FileSorter.FILE_DATE_ASCENDING ? FileSorter.FILE_DATE_DESCENDING
                        : FileSorter.FILE_DATE_ASCENDING;
                break;
            case ShowDataPresenter.SORT_TYPE_SUFFIX:
                fileSorter = mSorter == FileSorter.FILE_SUFFIX_ASCENDING ? FileSorter.FILE_SUFFIX_DESCENDING
                        : FileSorter.FILE_SUFFIX_ASCENDING;
                break;
        }
        return fileSorter;
    }

    /**
     * The same in-place sort as sortFile, but public: it reorders and returns the caller's list.
     */
    public List<FileInfo> sortFiles(List<FileInfo> list, FileSorter sorter) {
        Comparator<FileInfo> comparator = sorter.getSorter();
        Collections.sort(list, comparator);
        return list;
    }

    /**
     * Uses the field values, which start as FILTER_TYPE_ALL and FILE_NAME_ASCENDING.
     */
    private List<FileInfo> sortAndFilterFiles(List<FileInfo> list) {
        List<FileInfo> result = filterFiles(list, mFilterType);
        result = sortFiles(result, mSorter);
        return result;
    }

    private List<FileInfo> filterFiles(List<FileInfo> list, int filterType) {
        FileFilter filter = null;
        // Here the fallback sits in the default branch, with the same result as filterFile: OTHERS
        // for any unlisted code, FILTER_TYPE_ALL included.
        switch (filterType) {
            case FILTER_TYPE_DOC:
                filter = FileCategory.DOCUMENT.getFilter();
                break;
            case FILTER_TYPE_MUSIC:
                filter = FileCategory.AUDIO.getFilter();
                break;
            case FILTER_TYPE_VIDEO:
                filter = FileCategory.VIDEO.getFilter();
                break;
            case FILTER_TYPE_PHOTO:
                filter = FileCategory.IMAGE.getFilter();
                break;
            case FILTER_TYPE_BT:
                filter = FileCategory.BIT_TORRENT.getFilter();
                break;
            case FILTER_TYPE_APP:
                filter = FileCategory.APPLICATION.getFilter();
                break;
            default:
                filter = FileCategory.OTHERS.getFilter();
                break;
        }
        return FileUtil.filter(list, filter);
    }

    private void updateFileListView(List<FileInfo> list) {
        if (list == null || list.isEmpty()) {
        } else {
        }
    }
}
