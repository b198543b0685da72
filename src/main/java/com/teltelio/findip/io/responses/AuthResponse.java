/*
 * Gson target for the account login answer; findMe looks up the "findme" web service, and
 * isFindMeEnabled checks its status.
 */
package com.teltelio.findip.io.responses;

import java.util.Map;

/**
 * iCloud's account login answer: the account's id and the web services it may use.
 */
public class AuthResponse {
    public DsInfo dsInfo;
    public Map<String, WebService> webservices;

    public static class DsInfo {
        public String dsid;
    }

    public static class WebService {
        public String url;
        public String status;
    }

    public WebService findMe() {
        // Null when webservices was absent from the JSON or has no "findme" key.
        return webservices == null ? null : webservices.get("findme");
    }

    public boolean isFindMeEnabled() {
        WebService findMe = findMe();
        // Case-sensitive: any status other than exactly "active" counts as disabled.
        return findMe != null && "active".equals(findMe.status);
    }
}
