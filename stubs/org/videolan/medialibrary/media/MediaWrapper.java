/*
 * Stand-in for VLC's MediaWrapper (the VLC app classes are served by no registry here): one media
 * item, made from its URI, as the project builds its play lists.
 */
package org.videolan.medialibrary.media;

import android.net.Uri;

public class MediaWrapper {
    private final Uri mUri;

    public MediaWrapper(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    /** The file name, decoded from the URI's last path segment. */
    public String getTitle() {
        return mUri.getLastPathSegment();
    }
}
