package com.quarolor.webdav.view;

import com.quarolor.webdav.library.FileInfo;

import java.util.List;

/**
 * comment: 文件编辑接口
 */
public interface IFileExplorer {
    /**
     * 切换列表模式
     */
    void switchMode(int mode);
    /**
     * 获取选中文件
     */
    List<FileInfo> getSelectedFiles();
    /**
     * 全选
     */
    void selectAll();
    /**
     * 取消全选
     */
    void unselectAll();
    /**
     * 获取选中总数
     */
    int getSelectCount();
    /**
     * 重新加载所有数据
     */
    void reloadItems();
}
