package com.quarolor.webdav.config;

import com.quarolor.webdav.bean.TypeDataInfo;

/*获取文件目录接口及回调处理*/
public interface IGetDataView {

    //正在获取数据（loading状态）
    void onGetting();

    //向服务器获取数据失败
    void onGetDataError(String msg);

    //向服务器获取数据成功
    void onGetDataSuccess(TypeDataInfo typeDataInfo);

}
