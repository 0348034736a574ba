package com.quarolor.webdav.library;

/**
 * The ".." entry that ls("-a") puts second; cd(getPath()) goes to the parent directory.
 */
public class DotDotFile extends DotFile {

    @Override
    public String getName() {
        return "..";
    }

    @Override
    public String getParent() {
        return "../..";
    }
}
