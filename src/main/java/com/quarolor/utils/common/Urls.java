/*
 * Holds the server base address and the relative request paths, grouped by feature into nested
 * classes of String constants. HOST has no trailing slash and nearly every path starts with one,
 * so HOST + path gives a single separator. Paths that end in a slash, or that lack a leading one,
 * read as fragments to be joined with an identifier or another fragment. Suggestion and Container
 * are also group names in ResultCode, so refer to them through the outer class to keep them apart.
 */
package com.quarolor.utils.common;

public class Urls {

    /**
     * base url
     */
    public static final String HOST = "https://api.cloudbox.example";

    /**
     * 注册相关的接口
     */
    public class Register {
        /**
         * Together with LOGIN_OUT, these are the only Register paths ending in a slash, so each
         * reads as a prefix for a further segment.
         */
        public static final String VOICE_GET_VERIFY = "/v2/verifycode/voice/";//点击获取语音验证码
        public static final String GETVERIFYCODE= "/v2/verifycode/mobile/register";//获取验证码,  post
        public static final String VERIFYCODE= "/v2/verifycode/check/register";//验证验证码,  post
        public static final String CREATEPWD= "/v2/user";//创建密码  post
        public static final String LOGIN= "/v2/login";//登录接口  post
        /**
         * Still on v1, while the rest of this group uses v2.
         */
        public static final String CHANGED_PWD= "/v1/user/password";//修改和找回密码接口 put
        public static final String CHECK_TOKEN= "/v2/check/tokentime";//token检验接口 get
        public static final String LOGIN_OUT= "/v2/logout/";//退出登录
    }

    /**
     * 设备相关接口
     */
    public class  Device{
        public static final String BIND_DEVICE="/v2/device/";//绑定设备接口  post
        /**
         * It has a leading slash and no version, so it is a suffix that follows another segment
         * rather than a path of its own.
         */
        public static final String BIND_DEVICE_TYPE="/bind3";//设备的绑定类型
        /**
         * Same string as BIND_DEVICE; according to their comments, only the HTTP method differs.
         */
        public static final String DELETE_DEVIC="/v2/device/";//删除设备  delete
        public static final String GET_DEVICE_LIST="/v2/device/list";// 设备列表
        /**
         * Differs from GET_DEVICE_LIST only by the final s.
         */
        public static final String GET_DEVICE_INFO="/v2/device/lists";// 根据tocken 获取设备信息
        public static final String GET_DEVICE_INFO_BY_SERIAL="/v2/device/info/";// 根据sn获取设备信息
        public static final String GET_DEVICE_FLOW="/v2/device/deviceInfo/";//根据设备sn获取设备的状态信息, 可判断设备连接的wifi是否为内网
        /**
         * The only v1 path among the device endpoints.
         */
        public static final String CHANGE_DEVICE_NAME="/v1/device/";// 修改设备名称  put
        public static final String MOTIFY_FACE_STATUS="/v2/device/faceStatus/";  //修改人脸识别功能接口
        public static final String RESET_DEVICE_WIFI= "/v2/device/reset/";//重置设备wifi
    }

    /**
     * 老备份设备相关接口
     */
    public class  CloudDevice{
        public static final String AUTH_CLOUD="/v2/clouddisk/";
        /**
         * A leading-slash suffix like BIND_DEVICE_TYPE, not a standalone path.
         */
        public static final String AUTH_CLOUD_DEVICE="/auth";//添加老设备的接口
        public static final String CHECK_AUTH="/v1/cloud/check/auth/";
        public static final String GET_CLOUD="/v2/clouddisks/showInfo";//获取备份设备列表
    }

    /**
     * 照片相关的接口
     */
    public class Picture {
        /**
         * Every path in this group ends with a slash, leaving room for one trailing segment.
         */
        public static final String ONE_PICTURE = "/v2/cloud/picture/";//获取指定文件夹下的照片的列表 get
        public static final String COMMIT_TASK = "/v2/cloud/xmly/create/task/";//提交任务,传入sn get
        public static final String GET_PEOPLE_ONE = "/v1/face/photoPersonSort/";//照片索引的分类中的人物 get
        public static final String GET_SCENCE_ONE = "/v1/face/photoSceneSort/";//照片索引的分类中的回忆数据 get
        public static final String PEOPLE_DETAIL = "/v1/face/photoPersonInfos/";// 获取人物详情 get
        public static final String SCENE_DETAIL="/v1/face/photoSceneInfos/";//获取回忆详情 get
    }

    /**
     * 不知道将啥附类
     */
    public class  Tools{
        public static final String CHECK_NET_WORK_STATUS="/v2/getIp";//获取设备的与互联网接口
    }

    /**
     * 收藏相关的接口
     */
    public class  Collect{
        public static final String COLLECT_FILE="/v2/favorites";//收藏文件接口
        public static final String GET_COLLECT_FILE_LIST="/v2/favorites/";//需要获取的是那种类型的文件, 直接拼接在后面就行
        /**
         * Built as GET_COLLECT_FILE_LIST + type + this, so a type value t gives
         * /v2/favorites/t/list/.
         */
        public static final String GET_COLLECT_FILE_LIST_END="/list/";//需要获取的是那种类型的文件, 直接拼接在后面就行
    }

    /**
     * 查询文件的接口   文件查询并不需要配合cloud sn 走
     * 1. 配合用户的sn
     * 2. 配合cloud sn 的file_name 查询
     */
    public class  Search{
        public static final String SEACH_UDISK_FILE="/v2/device/search/";// 直接配合用户名使用
    }

    /**
     * 文件类型接口
     */
    public class FileType {
        /**
         * This group and the next two point at PHP scripts with no version prefix, unlike the rest
         * of the class.
         */
        public static final String GET_FILE_TYPE="/classification.php";//判断是什么类型的文件
    }

    /**
     * 设备详情
     */
    public class GetDeviceDetail {
        public static final String GET_DEVICE_DETAIL="/deviceInfo.php";//设备的详情页
    }

    /**
     * 目录结构页
     */
    public class GetFolderCache {
        public static final String GET_FOLDER_CACHE="/pics.php";//目录结构
    }

    /**
     * 帮助中心
     */
    public class GetTipMsg {
        public static final String GET_TIP_MSG="/v2/notice";//获取公告信息
    }

    /**
     * 系统升级
     */
    public class UpdateApp {
        /**
         * The only v3 path in the class.
         */
        public static final String UPDATE_APP = "/v3/device/version/android";//获取最新的版本iP
    }

    /**
     * 建议信息反馈
     */
    public class Suggestion{
        public static final String SUGGESTION = "/v1/suggestion";
    }

    /**
     * 容器相关的数据测试
     */
    public class Container {
       public static final String ADD_CONTAINER = "/v1/clouddisk/";// 添加容器接口
       public static final String MOTIFY_SYNC_CONDITION = "/v1/container/";//修改同步条件接口
       public static final String GET_CONTAINER_MESSAGE = "/v1/container/auth/";//获取容器信息
       /**
        * Identical to MOTIFY_SYNC_CONDITION, so the URL alone does not tell the two requests
        * apart.
        */
       public static final String DELETE_CONTAINER = "/v1/container/";//删除容器
       public static final String DELETE_CONTAINER_BIND_WEITH_DEVICE = "/v1/clouddisk/delete/";//删除与设备的绑定
       /**
        * It has no leading slash, so it joins cleanly only after a part that already ends in one.
        */
       public static final String DELETE_CONTAINER_BIND_WEITH_DEVICE_TRIM = "device/";
       public static final String ADD_CONTAINER_RUMP = "/container";//添加容器
       public static final String GET_DISK_FILE="/v1/clouddisk/";//响应结果
       /**
        * With slashes at both ends, it can sit between two bare segments without extra separators.
        */
       public static final String GET_CLOUD_DISK_TRIM="/files/";
       public static final String CHANGED_STATE="/v1/clouddisk/container/state/";
    }

    public class Oraysn{
        public static final String BUY_ORAYSN="/v2/oray/buy/";//购买oraysn
    }
}
