package app.callbacks;

// Data holder for a list item
public final class VideoItem {
    /**
     * Plain mutable holder. Any field may be null until it is set.
     */
    public String name;
    public String size;
    public String date;
    public String duration;
    /**
     * CheckBoxListener updates this field whenever the row's checkbox changes.
     */
    public boolean checked;
    public String path;
}
