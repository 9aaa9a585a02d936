/*
 * Lists the quick-import sources as a closed set of seven singleton classes, so code can pick a
 * source with instanceof or by comparing against each INSTANCE.
 */
package com.server.auditor.ssh.client.models;

/**
 * The sources a quick import can read hosts from. Each option is a singleton, matched by its
 * INSTANCE.
 */
public abstract class ImportOptionType {

    /**
     * Private, so only the classes nested here can extend it; nested classes may call a private
     * constructor of their enclosing class.
     */
    private ImportOptionType() {
    }

    public static final class AWS extends ImportOptionType {
        /**
         * The private constructors keep INSTANCE the only object of each kind, so == comparisons
         * hold.
         */
        public static final AWS INSTANCE = new AWS();
        private AWS() {
        }
    }

    public static final class CSV extends ImportOptionType {
        public static final CSV INSTANCE = new CSV();
        private CSV() {
        }
    }

    public static final class DigitalOcean extends ImportOptionType {
        public static final DigitalOcean INSTANCE = new DigitalOcean();
        private DigitalOcean() {
        }
    }

    public static final class MobaXTerm extends ImportOptionType {
        public static final MobaXTerm INSTANCE = new MobaXTerm();
        private MobaXTerm() {
        }
    }

    public static final class PuTTY extends ImportOptionType {
        public static final PuTTY INSTANCE = new PuTTY();
        private PuTTY() {
        }
    }

    public static final class SecureCRT extends ImportOptionType {
        public static final SecureCRT INSTANCE = new SecureCRT();
        private SecureCRT() {
        }
    }

    public static final class SshConfig extends ImportOptionType {
        public static final SshConfig INSTANCE = new SshConfig();
        private SshConfig() {
        }
    }
}
