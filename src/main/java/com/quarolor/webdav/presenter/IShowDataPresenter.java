/*
 * Contract for producing the shown file list, filtered by a filter code and then sorted with a
 * FileSorter.
 */
package com.quarolor.webdav.presenter;

import com.quarolor.webdav.library.FileInfo;
import com.quarolor.webdav.library.sort.FileSorter;

import java.util.List;

public interface IShowDataPresenter {
     List<FileInfo> sortAndFilterFiles(List<FileInfo> fileInfoList, int filter ,FileSorter sorter);

}
