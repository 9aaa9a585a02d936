/*
 * Immutable value object for a multi-key entry with id, name, username and type, normally built
 * from a database model through Companion.fromDbModel. Equality, hashing and the string form each
 * use all four fields.
 */
package keymanager;

import com.server.auditor.ssh.client.database.models.MultiKeyDBModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SshMultiKeyItem {
    public static final SshMultiKeyItem.Companion Companion = new SshMultiKeyItem.Companion(null);
    private final long databaseId;
    private final String name;
    private final String username;
    private final String type;

    public final long getDatabaseId() {
        return this.databaseId;
    }

    public final String getName() {
        return this.name;
    }

    public final String getUsername() {
        return this.username;
    }

    public final String getType() {
        return this.type;
    }

    public SshMultiKeyItem(long databaseId, String name, String username, String type) {
        // A null name, username or type throws here, which keeps the unguarded hashCode below from
        // meeting null.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(type, "type");

        this.databaseId = databaseId;
        this.name = name;
        this.username = username;
        this.type = type;
    }

    public boolean equals(final Object that) {
        if(this == that) {
            return true;
        } else if(!(that instanceof SshMultiKeyItem)) {
            return false;
        } else {
            SshMultiKeyItem other = (SshMultiKeyItem)that;
            if(this.databaseId != other.databaseId) {
                return false;
            } else if(!Intrinsics.areEqual(this.name, other.name)) {
                return false;
            } else if(!Intrinsics.areEqual(this.username, other.username)) {
                return false;
            } else if(!Intrinsics.areEqual(this.type, other.type)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Standard 31-multiplier combination over id, name, username and type in that order,
     * consistent with equals.
     */
    public int hashCode() {
        return ((Long.hashCode(this.databaseId) * 31 + this.name.hashCode()) * 31 + this.username.hashCode()) * 31 + this.type.hashCode();
    }

    public String toString() {
        return "SshMultiKeyItem(id=" + this.databaseId + ", name=" + this.name + ", username=" + this.username + ", type=" + this.type + ")";
    }

    public static final class Companion {
        /**
         * The item's name is the passed team name rather than anything from the model, the type is
         * always "ECDSA", and a null model username becomes an empty string, so for id 7, team
         * "Ops" and no username the result prints as SshMultiKeyItem(id=7, name=Ops, username=,
         * type=ECDSA).
         */
        public final SshMultiKeyItem fromDbModel(MultiKeyDBModel dbModel, String teamName) {
            Intrinsics.checkNotNullParameter(dbModel, "dbModel");
            Intrinsics.checkNotNullParameter(teamName, "teamName");

            long id = dbModel.getIdInDatabase();
            String dbUsername = dbModel.getUsername();
            String username;
            if(dbUsername == null) {
                username = "";
            } else {
                username = dbUsername;
            }

            return new SshMultiKeyItem(id, teamName, username, "ECDSA");
        }

        private Companion() {
        }

        /**
         * Public entry whose marker argument is ignored; it only reaches the private constructor,
         * and the static Companion field is built through it with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
