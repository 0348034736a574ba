package com.quarolor.quarolor.filetypemanager.bean.php;

/**
 * Reply of adding pictures to a user album (pics.php page=photo, act=add).
 */
public class PhpUploadPicturesBean {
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
