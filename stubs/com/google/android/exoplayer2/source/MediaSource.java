// Stand-in for ExoPlayer 2.9's MediaSource: here, the list of media addresses it plays.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.List;

public interface MediaSource {
    List<Uri> getUris();
}
