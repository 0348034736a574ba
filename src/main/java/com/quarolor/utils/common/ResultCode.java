/*
 * Holds the integer status codes the server returns, one nested class of int constants per kind of
 * request. Each group defines zero, and the non-zero codes share one numbering across groups:
 * 10000 for empty or bad parameters, 10006 for a failed token, 10007 for user problems, 30001 for
 * a missing device, and 40001 or 40003 for a missing container or disk. The nested classes are
 * inner rather than static, which still allows these compile-time constants to be read as
 * ResultCode.Group.NAME.
 */
package com.quarolor.utils.common;

public class ResultCode {

    /**
     * 注册结果代码
     */
    public class RegisterCode {
        public static final int SUSSESS_CODE = 0;//注册成功
        public static final int EXIST_CODE = 10002;//该号码以注册
        public static final int UN_EXIT_CODE = 10003;//该号码未注册
        /**
         * 10005 also names VerifyCode.VERIFYCODEERROR and CreatePwd.CREATE_PWD_ERROR, so a bare
         * 10005 can only be read once you know which request produced it.
         */
        public static final int UNREPEAT_CODE = 10005;//验证码不相同
        public static final int UN_OPERATION_CODE =10099;//请求过于频繁
        /**
         * Same value as VerifyCode.SMAE_PWD.
         */
        public static final int SAME_PWD_AGSIN=10066;//重复密码
    }

    /**
     * 验证码的结果代码
     */
    public class VerifyCode{
        public static final int VERIFY_SUCCESS=0;
        /**
         * 10000 is likewise the parameter error in Login, CheckToken, GetCloud, Suggestion,
         * Container, MotifyContainerMsg and CollectFile.
         */
        public static final int NULLPARAMS=10000;
        public static final int VERIFYCODEERROR=10005;
        public static final int SMAE_PWD =10066;
    }

    /**
     * 登录结果代码
     */
    public class Login{
        public static final int SUCCESS=0;
        public static final int PARAMS_ERROR=10000;//参数为空
        public static final int USER_NAME_ERROR=10004;//用户名或密码错误
        public static final int MOBILE_ERROR=10009;
        public static final int EMAILE_ERROR=10010;

    }

    /**
     * 创建密码码
     */
    public class CreatePwd{
        public static final int CREATE_PWD_SUCCESS=0;//创建成功
        public static final int CREATE_BUT_EXIT=10002;//用户已经存在
        public static final int CREATE_PWD_ERROR=10005;//两次密码不一致
    }

    public class CheckToken{
        public static final int PARAMS_ERROR=10000;
        public static final int SUCCESS=0;
        /**
         * 10006 is the token failure in every group that has one: here, BindDevice, GetCloud,
         * Suggestion and GetContainerMsg.
         */
        public static final int TOKEN_ERROR=10006;
    }

    public class BindDevice{
        /**
         * The only non-zero code in this class that falls below the five-digit range.
         */
        public static final int SOCKET_ERROR=9999;//네트워크 异常
        public static final int SUCCESS=0;//绑定成功
        public static final int DEVICE_IS_BIND=30002;//设备已经被绑定
        public static final int DEVICE_IS_YOUR_SELF=30008;
        public static final int DEVICE_CHECK_ERROR=30003;//设备校验失败
        /**
         * UnBindDeviceBYContainer labels this same 10007 as not logged in, while GetCloud uses
         * 10001 for that.
         */
        public static final int NO_USER_ID=10007;//用户不存在
        public static final int TOKEN_ERROR=10006;//token 错误
        public static final int DEVICE_NONE_NET_WORK=10015;
        public static final int DEVICE_NO_FOUND=30001;//设备未找到
    }

    public class GetCloud{
        public static final int PARAM_ERROR=10000;//参数错误
        public static final int NO_LOGIN=10001;//用户未登录
        public static final int TOKEN_ERROR=10006;//Token过期
        public static final int SUCCESS=0;
    }

    public class CheckAuth{
        public static final int SUCCESS = 0;
    }

    /**
     * 30001 equals BindDevice's device-not-found and 10007 its user-not-found.
     */
    public class DeleteDevice{
        public static final int SUCCESS = 0;
        public static final int NO_DEVICE_ERROR = 30001;
        public static final int UN_BELONG_USER_ERROR = 10007;
        public static final int RESET_WIFI_WARTING = 10020;

    }

    public class Suggestion{
        /**
         * Success is named code here and in DeleteContainer instead of SUCCESS, but the value is
         * still 0.
         */
        public static final int code = 0;
        public static final int NULL_PARAMERS = 10000;
        public static final int TOKEN_ERROR = 10006;

    }

    public class DeleteContainer{
        public static final int code = 0;//请求成功
        public static final int NO_CONTAINER_CODE = 40001;//容器不存在
        public static final int NO_USER_CODE = 10007;//用户不存在
    }

    public class Container{
        public static final int SUCCESS = 0;
        public static final int ERROR_PARAMERS = 10000;//参数为空
        /**
         * 40003 is also MotifyContainerMsg.DISK_ERRO and GetCloudDiskMsg.NO_FOUND_DISK.
         */
        public static final int NO_FOUND_ERROR = 40003;//云盘未找到
        public static final int NO_USER_CODE = 10007;//用户不存在
    }

    public class GetContainerMsg{
        public static final int SUCCESS = 0;
        public static final int CONTAINER_ERROR = 40001;//容器不存在
        public static final int TOKEN_ERROR = 10006;//TOKEN 失效
    }

    public class MotifyContainerMsg{
        public static final int SUCCESS = 0;
        public static final int PARAMER_ERROR = 10000;//参数为空
        public static final int CONTAINER_ERROR = 40001;//容器不存在
        public static final int NO_BELONG_USER_ERROR = 10007;//不属于您
        public static final int DISK_ERRO=40003;//容器未找到
    }

    public class UnBindDeviceBYContainer{
        /**
         * Spelled with three S's, as in GetCloudDiskMsg, so references must use that exact
         * spelling.
         */
        public static final int SUCCESSS = 0;
        public static final int NO_DEVICE_ERROR = 30001;//未找到设备信息
        public static final int UN_BELONG_USER_ERROR = 10007;//用户未登录
    }

    public class GetCloudDiskMsg{
        public static final int SUCCESSS = 0;
        public static final int NO_FOUND_DISK = 40003;//未找到网盘
        public static final int UN_BELONG_ISER = 10007;//不属于用户
    }

    public class CollectFile{
        public static final int COLLECT_SUCCESS = 0;
        /**
         * Collect errors use their own 8xxxx range alongside the shared 10000.
         */
        public static final int ALREADY_COLLECT = 80002;//该文件已经收藏
        public static final int PARAM_TYPE_WRONG = 80001;//类型参数错误
        public static final int PARM_ERROR = 10000;//参数错误
        public static final int MORE_LAST = 80003;//请前往首页绑定设备
    }
}
