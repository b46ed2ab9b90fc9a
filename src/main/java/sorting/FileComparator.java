package sorting;

import java.io.File;
import java.util.Comparator;

import app.callbacks.VideoItem;

// Orders the video list newest first by the last-modified time of the file at each item's path.
public final class FileComparator implements Comparator<VideoItem> {

    public final int mode;

    public FileComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(VideoItem first, VideoItem second) {
        return Long.compare(new File(second.path).lastModified(), new File(first.path).lastModified());
    }
}
