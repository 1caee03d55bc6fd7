// Stands in for the servers' calls into the two extensions.
package com.telviza.wso2.custom;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.wso2.carbon.apimgt.impl.internal.ServiceReferenceHolder;
import org.wso2.carbon.identity.application.authentication.framework.model.AuthenticatedUser;
import org.wso2.carbon.identity.oauth2.dto.OAuth2AccessTokenReqDTO;
import org.wso2.carbon.identity.oauth2.dto.OAuth2AccessTokenRespDTO;
import org.wso2.carbon.identity.oauth2.token.OAuthTokenReqMessageContext;

import com.telviza.wso2.custom.grant.CustomPasswordGrant;
import com.telviza.wso2.custom.groupid.OrgGrpIdExtractor;

public class Host {

    public static void main(String[] args) throws Exception {
        if ("group".equals(args[0])) {
            Properties users = new Properties();
            users.load(Files.newBufferedReader(Paths.get("stubs/users.properties")));
            ServiceReferenceHolder.getInstance().setRealmService(UserStore.realmService(users));
            String loginResponse = new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8");
            System.out.println(new OrgGrpIdExtractor().getGroupingIdentifiers(loginResponse));
        } else if ("token".equals(args[0])) {
            System.setProperty("wso2token.url", System.getProperty("wso2token.url", "http://localhost:8090/wso2token"));
            System.out.println(issue(args[1]).getAccessToken());
        }
    }

    public static OAuth2AccessTokenRespDTO issue(String username) throws Exception {
        // Unlike the identity server, which fills the request DTO from the incoming token request,
        // this context carries an empty DTO and only the user name.
        OAuthTokenReqMessageContext tokReqMsgCtx = new OAuthTokenReqMessageContext(new OAuth2AccessTokenReqDTO());
        AuthenticatedUser user = new AuthenticatedUser();
        user.setUserName(username);
        tokReqMsgCtx.setAuthorizedUser(user);
        return new CustomPasswordGrant().issue(tokReqMsgCtx);
    }
}
