/*
 * Holds one notification: id, title, description, time, a shown flag, a type and an optional
 * button name. The constructor passes every value to ActionItem and also keeps its own copy of
 * each. The overridden getters return these copies. equals, hashCode and toString all read through
 * the getters, so they use this class's values. Only buttonName may be null; title, description,
 * time and type are checked.
 */
package app.billing;

import kotlin.jvm.internal.Intrinsics;

public final class NotificationModel extends ActionItem {

    private final int id;
    private final String title;
    private final String description;
    private final String time;
    private boolean showed;
    private final String type;
    private final String buttonName;

    /**
     * The null checks run after the ActionItem constructor has already received the values, so
     * that constructor sees them unchecked.
     */
    public NotificationModel(int id, String title, String description, String time, boolean showed,
                             String type, String buttonName) {
        super(id, title, description, time, showed, type, buttonName);
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(time, "time");
        Intrinsics.checkNotNullParameter(type, "type");
        this.id = id;
        this.title = title;
        this.description = description;
        this.time = time;
        this.showed = showed;
        this.type = type;
        this.buttonName = buttonName;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getTime() {
        return this.time;
    }

    @Override
    public boolean isShowed() {
        return this.showed;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public String getButtonName() {
        return this.buttonName;
    }

    /**
     * Compares all seven values in declaration order and returns false at the first difference.
     * Intrinsics.areEqual treats two null button names as equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof NotificationModel)) {
            return false;
        } else {
            if (this.getId() != ((NotificationModel)other).getId()) {
                return false;
            } else if (!Intrinsics.areEqual(this.getTitle(), ((NotificationModel)other).getTitle())) {
                return false;
            } else if (!Intrinsics.areEqual(this.getDescription(), ((NotificationModel)other).getDescription())) {
                return false;
            } else if (!Intrinsics.areEqual(this.getTime(), ((NotificationModel)other).getTime())) {
                return false;
            } else if (this.isShowed() != ((NotificationModel)other).isShowed()) {
                return false;
            } else if (!Intrinsics.areEqual(this.getType(), ((NotificationModel)other).getType())) {
                return false;
            } else if (!Intrinsics.areEqual(this.getButtonName(), ((NotificationModel)other).getButtonName())) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Uses the usual 31-multiplier chain. Integer.hashCode(id) equals id, so id 7 starts the
     * result at 7. The shown flag adds 1 or 0, and a null buttonName adds 0, which is why it alone
     * is null-guarded. The other strings were checked non-null in the constructor.
     */
    public int hashCode() {
        int result = Integer.hashCode(this.getId());
        result = 31 * result + this.getTitle().hashCode();
        result = 31 * result + this.getDescription().hashCode();
        result = 31 * result + this.getTime().hashCode();
        int showedHash = this.isShowed() ? 1 : 0;
        result = 31 * result + showedHash;
        result = 31 * result + this.getType().hashCode();
        result = 31 * result + (this.getButtonName() == null ? 0 : this.getButtonName().hashCode());
        return result;
    }

    public String toString() {
        return "NotificationModel(" + "id=" + this.getId() + ", " + "title=" + this.getTitle() + ", " + "description=" + this.getDescription() + ", " + "time=" + this.getTime() + ", " + "showed=" + this.isShowed() + ", " + "type=" + this.getType() + ", " + "buttonName=" + this.getButtonName() + ")";
    }
}
