package com.quarolor.quarolor.filetypemanager.bean.php;

/**
 * The plain pics.php reply, e.g. {"code":0}; message is set by some errors only.
 */
public class PhpBaseBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
