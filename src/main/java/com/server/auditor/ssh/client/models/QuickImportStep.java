package com.server.auditor.ssh.client.models;

/**
 * One step of a quick import's instructions, shown numbered on the option's screen. Each step but
 * the file choice is a singleton, matched by its INSTANCE.
 */
public abstract class QuickImportStep {

    private QuickImportStep() {
    }

    public static final class CreateAccountStep extends QuickImportStep {
        public static final CreateAccountStep INSTANCE = new CreateAccountStep();
        private CreateAccountStep() {
        }
    }

    public static final class DownloadDesktopAppStep extends QuickImportStep {
        public static final DownloadDesktopAppStep INSTANCE = new DownloadDesktopAppStep();
        private DownloadDesktopAppStep() {
        }
    }

    public static final class OpenDesktopAppStep extends QuickImportStep {
        public static final OpenDesktopAppStep INSTANCE = new OpenDesktopAppStep();
        private OpenDesktopAppStep() {
        }
    }

    /** Choosing what to import from: the credentials of a cloud, or the files of a desktop app. */
    public static final class ChooseFilesStep extends QuickImportStep {
        private final ImportOptionType importOptionType;

        public ChooseFilesStep(ImportOptionType importOptionType) {
            this.importOptionType = importOptionType;
        }

        public ImportOptionType getImportOptionType() {
            return importOptionType;
        }
    }

    public static final class SyncDataStep extends QuickImportStep {
        public static final SyncDataStep INSTANCE = new SyncDataStep();
        private SyncDataStep() {
        }
    }

    public static final class UpgradeToProStep extends QuickImportStep {
        public static final UpgradeToProStep INSTANCE = new UpgradeToProStep();
        private UpgradeToProStep() {
        }
    }
}
