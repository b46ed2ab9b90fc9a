package app.callbacks;

// Data holder for a list item
public final class OptionItem {
    /**
     * Plain mutable holder. Any field may be null until it is set.
     */
    public String label;
    public String summary;
    public String iconName;
    public String value;
    /**
     * CheckBoxListener updates this field whenever the row's checkbox changes.
     */
    public boolean checked;
    public String tag;
}
