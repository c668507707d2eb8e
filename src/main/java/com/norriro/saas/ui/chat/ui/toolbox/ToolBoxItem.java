/*
 * Data for one tool box cell: an icon resource, a label and the action it reports when tapped. It
 * is Parcelable: writeToParcel writes int, string, int in that order, and the Parcel constructor
 * reads back in the same order, so the two must change together. CREATOR rebuilds items through
 * that constructor.
 */
package com.norriro.saas.ui.chat.ui.toolbox;

import android.os.Parcel;
import android.os.Parcelable;

public class ToolBoxItem implements Parcelable {

    public int iconResId;

    public String label;

    public ToolBoxAction action;

    ToolBoxItem(String label, int iconResId, ToolBoxAction action) {
        this.iconResId = iconResId;
        this.label = label;
        this.action = action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.iconResId);
        dest.writeString(this.label);
        // The enum itself is not written. Its ordinal is written instead, with -1 standing for a
        // null action.
        dest.writeInt(this.action == null ? -1 : this.action.ordinal());
    }

    public static final Creator<ToolBoxItem> CREATOR = new Creator<ToolBoxItem>() {
        @Override
        public ToolBoxItem createFromParcel(Parcel source) {
            return new ToolBoxItem(source);
        }

        @Override
        public ToolBoxItem[] newArray(int size) {
            return new ToolBoxItem[size];
        }
    };

    protected ToolBoxItem(Parcel in) {
        this.iconResId = in.readInt();
        this.label = in.readString();
        int tmpAction = in.readInt();
        // -1 becomes null again. Any other value indexes values(), so a parcel written with a
        // different constant order would decode to the wrong action.
        this.action = tmpAction == -1 ? null : ToolBoxAction.values()[tmpAction];
    }
}
