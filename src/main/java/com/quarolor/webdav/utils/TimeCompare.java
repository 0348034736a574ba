/*
 * Orders transfer records and files for sorting. TransferEntity pairs sort by id with larger ids
 * first, File pairs sort by last-modified time with older files first, and any other pair compares
 * as equal.
 */
package com.quarolor.webdav.utils;

import com.quarolor.webdav.bean.TransferEntity;

import java.io.File;
import java.util.Comparator;

public class TimeCompare implements Comparator {
    /**
     * TransferEntity按照id降序排列；File按照最后修改时间升序排列
     * @param o1 对象1
     * @param o2 对象2
     * @return 比较结果，类型不匹配时为0
     */
    @Override
    public int compare(Object o1, Object o2) {
        int result = 0;
        if (o1 instanceof TransferEntity && o2 instanceof TransferEntity) {
            TransferEntity file1 = (TransferEntity) o1;
            TransferEntity file2 = (TransferEntity) o2;
            // Reversed order gives a descending sort: ids 3 and 7 return 1, so 7 is placed before
            // 3.
            if (file1.getId() < file2.getId()) {
                result = 1;
            } else if (file1.getId() == file2.getId()) {
                result = 0;
            } else if (file1.getId() > file2.getId()) {
                result = -1;
            }
        } else if (o1 instanceof File && o2 instanceof File) {  //文件的比较
            File file1 = (File) o1;
            File file2 = (File) o2;
            // A file that does not exist reports lastModified 0 and so sorts before every existing
            // file.
            result = Long.compare(file1.lastModified(), file2.lastModified());
        }
        return result;  //返回结果
    }
}
