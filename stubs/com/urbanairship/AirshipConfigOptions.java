// Stand-in for Urban Airship's push SDK (not served by any registry): the options the app builds.
package com.urbanairship;

public class AirshipConfigOptions {
    public final String developmentAppKey;
    public final String developmentAppSecret;
    public final String productionAppKey;
    public final String productionAppSecret;
    public final String gcmSender;
    public final int developmentLogLevel;
    public final int productionLogLevel;
    public final boolean inProduction;

    private AirshipConfigOptions(Builder builder) {
        developmentAppKey = builder.developmentAppKey;
        developmentAppSecret = builder.developmentAppSecret;
        productionAppKey = builder.productionAppKey;
        productionAppSecret = builder.productionAppSecret;
        gcmSender = builder.gcmSender;
        developmentLogLevel = builder.developmentLogLevel;
        productionLogLevel = builder.productionLogLevel;
        inProduction = builder.inProduction;
    }

    public static class Builder {
        private String developmentAppKey;
        private String developmentAppSecret;
        private String productionAppKey;
        private String productionAppSecret;
        private String gcmSender;
        /**
         * Log levels that are never set stay 0 in this stub, where the SDK's builder starts from
         * Log.DEBUG for development and Log.ERROR for production.
         */
        private int developmentLogLevel;
        private int productionLogLevel;
        private boolean inProduction;

        public Builder setDevelopmentAppKey(String value) {
            developmentAppKey = value;
            return this;
        }

        public Builder setDevelopmentAppSecret(String value) {
            developmentAppSecret = value;
            return this;
        }

        public Builder setProductionAppKey(String value) {
            productionAppKey = value;
            return this;
        }

        public Builder setProductionAppSecret(String value) {
            productionAppSecret = value;
            return this;
        }

        public Builder setGcmSender(String value) {
            gcmSender = value;
            return this;
        }

        public Builder setDevelopmentLogLevel(int value) {
            developmentLogLevel = value;
            return this;
        }

        public Builder setProductionLogLevel(int value) {
            productionLogLevel = value;
            return this;
        }

        public Builder setInProduction(boolean value) {
            inProduction = value;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
