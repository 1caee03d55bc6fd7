// Stands in for the identity server's password grant handler.
package org.wso2.carbon.identity.oauth2.token.handlers.grant;

import java.util.UUID;

import org.wso2.carbon.identity.oauth2.IdentityOAuth2Exception;
import org.wso2.carbon.identity.oauth2.dto.OAuth2AccessTokenRespDTO;
import org.wso2.carbon.identity.oauth2.token.OAuthTokenReqMessageContext;

public class PasswordGrantHandler {

    public OAuth2AccessTokenRespDTO issue(OAuthTokenReqMessageContext tokReqMsgCtx) throws IdentityOAuth2Exception {
        OAuth2AccessTokenRespDTO tokenRespDTO = new OAuth2AccessTokenRespDTO();
        // Unlike the server's handler, this one validates and stores nothing and simply hands out
        // a random UUID.
        tokenRespDTO.setAccessToken(UUID.randomUUID().toString());
        tokenRespDTO.setExpiresIn(3600);
        return tokenRespDTO;
    }
}
