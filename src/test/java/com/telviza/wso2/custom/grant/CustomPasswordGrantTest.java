/*
 * Checks that issuing a token through Host reports it, with its 3600 second expiry, to a local
 * backend on a free port, and that issuing still succeeds once that backend is stopped.
 */
package com.telviza.wso2.custom.grant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.telviza.wso2.custom.Host;
import com.telviza.wso2.custom.TokenBackend;

public class CustomPasswordGrantTest {

    @Test
    public void issueReportsTokenToBackend() throws Exception {
        HttpServer backend = TokenBackend.start(0);
        System.setProperty("wso2token.url", "http://localhost:" + backend.getAddress().getPort() + "/wso2token");
        // The ampersand in the username checks that it reaches the backend intact as a single
        // query value.
        String token = Host.issue("bob&co").getAccessToken();
        assertEquals(token + " 3600", TokenBackend.tokens.get("bob&co"));
        backend.stop(0);
        // The backend is down here, so a failed report must not stop the token from being issued.
        assertNotNull(Host.issue("bob&co").getAccessToken());
    }
}
