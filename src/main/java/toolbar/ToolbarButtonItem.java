/*
 * Carries a toolbar button's type, icon resource and style key, and lets them travel in a Parcel.
 * The three values are written and read in the same order.
 */
package toolbar;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldebex.pdf.widget.toolbar.builder.ToolbarButtonType;

/**
 * One toolbar button: what it creates, its icon, and the key that keeps its presets apart from
 * another button of the same type ("" for none).
 */
public class ToolbarButtonItem implements Parcelable {
    public final ToolbarButtonType buttonType;
    public final int iconRes;
    public final String styleKey;

    public ToolbarButtonItem(ToolbarButtonType buttonType, int iconRes, String styleKey) {
        this.buttonType = buttonType;
        this.iconRes = iconRes;
        this.styleKey = styleKey;
    }

    public String getStyleKey() {
        return styleKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type goes by its enum name, so reading it back with valueOf throws if no constant
        // has that name.
        dest.writeString(buttonType.name());
        dest.writeInt(iconRes);
        dest.writeString(styleKey);
    }

    public static final Creator<ToolbarButtonItem> CREATOR = new Creator<ToolbarButtonItem>() {
        @Override
        public ToolbarButtonItem createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads follow the written order:
            // name, icon, key.
            return new ToolbarButtonItem(ToolbarButtonType.valueOf(in.readString()), in.readInt(), in.readString());
        }

        @Override
        public ToolbarButtonItem[] newArray(int size) {
            return new ToolbarButtonItem[size];
        }
    };
}
