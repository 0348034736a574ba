package com.quarolor.utils.bean;

public enum ImageTypeFromEnum {
    DMFROM,
    WEBDAVFROM,
    DOWNORUPLOADFROM,
    RECENTRECORDFROM,
    CLOUDDISKFROM,//网盘
    FILETYPE,//文件分类  文档,音频,视频,图片
    OUT_FILE_TYPE,//对外文件分类
    PEOPLE_FACE,//图片人脸 图片场景
    SCENE_FACE,
    SEARCH_RESULT,//搜索结果
    COLLECT,//个人收藏
    NEW_FOLDER,//文件分类---最新文件
}
