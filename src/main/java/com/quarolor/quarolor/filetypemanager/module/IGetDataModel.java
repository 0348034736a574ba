package com.quarolor.quarolor.filetypemanager.module;

/**
 * Paged data query. The second overload adds a classifyType argument.
 */
public interface IGetDataModel {
    void getData(String mac, String userid, String type, int page, int page_size, String order);
    void getData(String mac, String userid, String type, int page, int page_size, String order, String classifyType);
}
