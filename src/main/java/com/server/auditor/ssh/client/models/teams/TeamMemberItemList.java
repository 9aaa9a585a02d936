/*
 * An ArrayList of TeamMemberItem that also implements Parcelable. Each Object-typed ArrayList
 * override checks the argument's type and then passes it to a typed overload, which calls the
 * matching ArrayList method. size() and remove(int) go through getSize() and removeAt() in the
 * same way. Parcelling writes only one int and never the items, so a list rebuilt by CREATOR is
 * always empty.
 */
package com.server.auditor.ssh.client.models.teams;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class TeamMemberItemList extends ArrayList<TeamMemberItem> implements Parcelable {
    public static final Parcelable.Creator<TeamMemberItemList> CREATOR = new TeamMemberItemListCreator();

    @Override
    public final boolean contains(Object element) {
        // null fails instanceof, so contains(null) returns false even when a null element has been
        // added.
        if (!(element instanceof TeamMemberItem)) {
            return false;
        }
        return contains((TeamMemberItem) element);
    }

    @Override
    public final int indexOf(Object element) {
        // Non-items and null give -1 without searching the list.
        if (!(element instanceof TeamMemberItem)) {
            return -1;
        }
        return indexOf((TeamMemberItem) element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof TeamMemberItem)) {
            return -1;
        }
        return lastIndexOf((TeamMemberItem) element);
    }

    @Override
    public final boolean remove(Object element) {
        // A non-item argument returns false and leaves the list unchanged.
        if (!(element instanceof TeamMemberItem)) {
            return false;
        }
        return remove((TeamMemberItem) element);
    }

    @Override
    public final TeamMemberItem remove(int index) {
        // Goes through removeAt to ArrayList.remove(int), so an index outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return removeAt(index);
    }

    @Override
    public final int size() {
        return getSize();
    }

    public boolean contains(TeamMemberItem teamMemberItem) {
        return super.contains(teamMemberItem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getSize() {
        return super.size();
    }

    public int indexOf(TeamMemberItem teamMemberItem) {
        return super.indexOf(teamMemberItem);
    }

    public int lastIndexOf(TeamMemberItem teamMemberItem) {
        return super.lastIndexOf(teamMemberItem);
    }

    public boolean remove(TeamMemberItem teamMemberItem) {
        return super.remove(teamMemberItem);
    }

    public TeamMemberItem removeAt(int index) {
        return super.remove(index);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "out");
        // Only the marker value 1 is written, and none of the list's elements.
        parcel.writeInt(1);
    }

    public static final class TeamMemberItemListCreator implements Parcelable.Creator<TeamMemberItemList> {
        @Override
        public final TeamMemberItemList createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads and discards the int written by writeToParcel, so the returned list has no
            // members.
            parcel.readInt();
            return new TeamMemberItemList();
        }

        @Override
        public final TeamMemberItemList[] newArray(int size) {
            return new TeamMemberItemList[size];
        }
    }
}
