package com.quarolor.quarolor.filetypemanager.bean.php;

/**
 * One picture of a scene group: the scene name and the picture's path on the disk.
 */
public class SceneDetailLocal {
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
