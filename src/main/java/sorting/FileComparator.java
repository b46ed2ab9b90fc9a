package sorting;

import java.io.File;
import java.util.Comparator;

import app.callbacks.OptionItem;

// Orders the video list newest first by the last-modified time of the file at each item's tag.
public final class FileComparator implements Comparator<OptionItem> {

    public final int mode;

    public FileComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(OptionItem first, OptionItem second) {
        return Long.compare(new File(second.tag).lastModified(), new File(first.tag).lastModified());
    }
}
