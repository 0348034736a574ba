package com.quarolor.quarolor.filetypemanager.module;

/**
 * Paged data query. The second overload adds a scope argument.
 */
public interface IGetDataModel {
    void getData(String userid, String mac, String type, int page, int page_size, String title);
    void getData(String userid, String mac, String type, int page, int page_size, String title, String scope);
}
