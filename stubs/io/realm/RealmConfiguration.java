// Stand-in for Realm (not served by any registry): names the Realm (file) a Realm instance opens.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    public static final String DEFAULT_REALM_NAME = "default.realm";

    private final File realmDirectory;
    private final String realmFileName;

    private RealmConfiguration(Builder builder) {
        this.realmDirectory = builder.directory;
        this.realmFileName = builder.fileName;
    }

    public String getPath() {
        return new File(realmDirectory, realmFileName).getAbsolutePath();
    }

    public static class Builder {
        private File directory;
        private String fileName = DEFAULT_REALM_NAME;

        /**
         * A configuration for "default.realm" in the app's files folder; needs Realm.init first.
         */
        public Builder() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            this.directory = Realm.applicationContext.getFilesDir();
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
