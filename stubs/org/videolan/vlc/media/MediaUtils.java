/*
 * Stand-in for VLC's MediaUtils: openList and openMedia hand the media to the stand-in
 * PlaybackService, which plays them in order from the given position.
 */
package org.videolan.vlc.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.videolan.medialibrary.media.MediaWrapper;
import org.videolan.vlc.PlaybackService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaUtils {

    public static void openMedia(Context context, MediaWrapper media) {
        openList(context, Collections.singletonList(media), 0);
    }

    public static void openList(Context context, List<MediaWrapper> list, int position) {
        if (list.isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaWrapper media : list) {
            uris.add(media.getUri());
        }
        context.startService(new Intent(context, PlaybackService.class)
                .putParcelableArrayListExtra(PlaybackService.EXTRA_MEDIA, uris)
                .putExtra(PlaybackService.EXTRA_POSITION, position));
    }
}
