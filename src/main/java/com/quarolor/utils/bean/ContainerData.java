package com.quarolor.utils.bean;

/**
 * Gson-parsed reply of /v1/container/auth/&lt;id&gt;. code "0" means success; callers read only the
 * code.
 */
public class ContainerData {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
