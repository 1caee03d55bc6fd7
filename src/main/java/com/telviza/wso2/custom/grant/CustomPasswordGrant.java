/*
 * Extends the password grant so that each token issued by the parent handler is also reported to a
 * backend HTTP endpoint, along with its lifetime and the user's name. issue delegates to the
 * parent first and then calls updateBackend, which builds a query string through encode and sends
 * one GET with 5-second connect and read timeouts.
 */
package com.telviza.wso2.custom.grant;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.wso2.carbon.identity.oauth2.IdentityOAuth2Exception;
import org.wso2.carbon.identity.oauth2.dto.OAuth2AccessTokenRespDTO;
import org.wso2.carbon.identity.oauth2.token.OAuthTokenReqMessageContext;
import org.wso2.carbon.identity.oauth2.token.handlers.grant.PasswordGrantHandler;

public class CustomPasswordGrant extends PasswordGrantHandler {

    private static Log log = LogFactory.getLog(CustomPasswordGrant.class);

    @Override
    public OAuth2AccessTokenRespDTO issue(OAuthTokenReqMessageContext tokReqMsgCtx) throws IdentityOAuth2Exception {

        OAuth2AccessTokenRespDTO tokenRespDTO = super.issue(tokReqMsgCtx);
        String token = tokenRespDTO.getAccessToken();
        long expires = tokenRespDTO.getExpiresIn();
        String username = tokReqMsgCtx.getAuthorizedUser().getUserName();
        log.info("Inside CustomPasswordGrant");
        // The boolean result is ignored, so a failed backend call does not change what the client
        // receives.
        updateBackend(username, token, expires);
        return tokenRespDTO;
    }

    // Reports the issued token to the backend service; true when it answers with HTTP 200.
    private boolean updateBackend(String username, String token, long expires) {

        // The base URL comes from the wso2token.url system property when it is set; for example,
        // user a b is sent as username=a+b, and expires is appended as a plain decimal number.
        String url = System.getProperty("wso2token.url", "http://10.0.10.12:8090/wso2token") + "?username=" + encode(username) + "&token=" + encode(token) + "&expires=" + expires;
        log.info("Updating backend token for user " + username);
        // Stays 0 when opening the connection or making the request throws, which makes the method
        // return false.
        int responseCode=0;
        HttpURLConnection con=null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            con.connect();
            responseCode = con.getResponseCode();
        } catch (Exception e) {
            log.error(e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        if (responseCode == HttpURLConnection.HTTP_OK) {
            return true;
        } else {
            return false;
        }
    }

    private static String encode(String value) {
        // A null value becomes the literal text null through String.valueOf rather than an empty
        // parameter.
        if (value == null) {
            return String.valueOf(value);
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
