/*
 * Builds the service URLs from a SamConfig: configure turns the config into a base pattern with
 * section and path placeholders, which getUiUrl and getGatewayUrl fill in, so those two need
 * configure first.
 */
package com.alravik.samdroid;

public class SamUrlFactory {
    private SamConfig config = SamConfig.create();
    private String baseUrl;

    /**
     * Example: with a local server L and client id android_client, getUiUrl("login") gives
     * L/sam/android_client/ui/login/.
     */
    public String getUiUrl(String path) {
        return String.format(baseUrl, "ui", path);
    }

    /**
     * Reads the config directly, so it follows the local server setting even before configure,
     * using the default config.
     */
    public String getLoginUrl(String brand, String state) {
        return config.getLocalServerUrl() != null
                ? String.format("%s/sam/login/%s/authenticate/", config.getLocalServerUrl(), state)
                : String.format("https://login.%s/%s/authenticate/", brand, state);
    }

    public String getGatewayUrl(String path) {
        return String.format(baseUrl, "gateway", path);
    }

    public void configure(SamConfig config) {
        this.config = config;
        // Environment, brand and client id are fixed here. The two "%s" arguments leave
        // placeholders for section and path. A local server replaces the production host.
        baseUrl = this.config.getLocalServerUrl() != null
                ? this.config.getLocalServerUrl() + "/sam/" + this.config.getClientId() + "/%s/%s/"
                : String.format(
                "https://%s.%s.com/%s/%s/%s/",
                this.config.getEnvironment().getUrl(),
                this.config.getBrand(),
                this.config.getClientId(),
                "%s",
                "%s"
        );
    }

    public SamConfig getConfig() {
        return config;
    }
}
