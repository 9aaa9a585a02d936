/*
 * Defines the fixed set of screens in the flow, each a singleton that builds a fresh fragment to
 * display it. The navigator keeps Screen values on its stack and calls createView whenever a
 * screen must be shown. A screen's identity is therefore its singleton, while its view is
 * recreated each time. Each subclass narrows the return type to its concrete fragment class.
 */
package app.newcrypto;

public abstract class Screen {

    /**
     * Returns a new view on every call; callers should not expect the same instance back.
     */
    public abstract NewCryptoPresenter.ScreenView createView();

    /**
     * Private, so only the nested classes here can extend Screen, which keeps the set closed to
     * these nine.
     */
    private Screen() {
    }

    public static final class Welcome extends Screen {

        /**
         * The only instance, since the constructor is private, so screens can be compared by
         * identity.
         */
        public static final Welcome INSTANCE = new Welcome();

        private Welcome() {
            super();
        }

        @Override
        public NewCryptoLandingFragment createView() {
            return new NewCryptoLandingFragment();
        }

    }

    public static final class Intro extends Screen {

        public static final Intro INSTANCE = new Intro();

        private Intro() {
            super();
        }

        /**
         * The Intro screen is displayed by NewCryptoOfflineErrorFragment.
         */
        @Override
        public NewCryptoOfflineErrorFragment createView() {
            return new NewCryptoOfflineErrorFragment();
        }

    }

    public static final class Migration extends Screen {

        public static final Migration INSTANCE = new Migration();

        private Migration() {
            super();
        }

        @Override
        public MigrationFragment createView() {
            return new MigrationFragment();
        }

    }

    public static final class Progress extends Screen {

        public static final Progress INSTANCE = new Progress();

        private Progress() {
            super();
        }

        @Override
        public ProgressFragment createView() {
            return new ProgressFragment();
        }

    }

    public static final class Info extends Screen {

        public static final Info INSTANCE = new Info();

        private Info() {
            super();
        }

        @Override
        public InfoFragment createView() {
            return new InfoFragment();
        }

    }

    public static final class Done extends Screen {

        public static final Done INSTANCE = new Done();

        private Done() {
            super();
        }

        @Override
        public NewCryptoDoneFragment createView() {
            return new NewCryptoDoneFragment();
        }

    }

    public static final class Oops extends Screen {

        public static final Oops INSTANCE = new Oops();

        private Oops() {
            super();
        }

        @Override
        public NewCryptoOopsFragment createView() {
            return new NewCryptoOopsFragment();
        }

    }

    public static final class Error extends Screen {

        public static final Error INSTANCE = new Error();

        private Error() {
            super();
        }

        /**
         * The Error screen is displayed by NewCryptoForgotPasswordFragment.
         */
        @Override
        public NewCryptoForgotPasswordFragment createView() {
            return new NewCryptoForgotPasswordFragment();
        }

    }

    public static final class AlreadyMigrated extends Screen {

        public static final AlreadyMigrated INSTANCE = new AlreadyMigrated();

        private AlreadyMigrated() {
            super();
        }

        /**
         * Its fragment registers itself with the presenter once its view exists.
         */
        @Override
        public NewCryptoAlreadyMigratedFragment createView() {
            return new NewCryptoAlreadyMigratedFragment();
        }

    }

}
