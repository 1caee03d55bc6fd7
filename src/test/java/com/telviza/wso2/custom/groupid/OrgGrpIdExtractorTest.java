package com.telviza.wso2.custom.groupid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Properties;

import org.junit.Test;
import org.wso2.carbon.apimgt.impl.internal.ServiceReferenceHolder;

import com.telviza.wso2.custom.UserStore;

public class OrgGrpIdExtractorTest {

    private static String samlResponse(String attributes) {
        return "<saml2p:Response xmlns:saml2p=\"urn:oasis:names:tc:SAML:2.0:protocol\" "
                + "xmlns:saml2=\"urn:oasis:names:tc:SAML:2.0:assertion\"><saml2:Assertion><saml2:Subject>"
                + "<saml2:NameID>alice@acme.com</saml2:NameID></saml2:Subject><saml2:AttributeStatement>"
                + attributes + "</saml2:AttributeStatement></saml2:Assertion></saml2p:Response>";
    }

    @Test
    public void samlLogin() {
        OrgGrpIdExtractor extractor = new OrgGrpIdExtractor();
        assertEquals("acme.com/Sales", extractor.getGroupingIdentifiers(samlResponse(
                "<saml2:Attribute Name=\"http://wso2.org/claims/organization\">"
                + "<saml2:AttributeValue>Sales</saml2:AttributeValue></saml2:Attribute>")));
        assertNull(extractor.getGroupingIdentifiers(samlResponse("")));
        assertNull(extractor.getGroupingIdentifiers("not a login response"));
    }

    @Test
    public void storeApiLogin() {
        Properties users = new Properties();
        users.setProperty("bob", "Finance");
        ServiceReferenceHolder.getInstance().setRealmService(UserStore.realmService(users));
        assertEquals("carbon.super/Finance",
                new OrgGrpIdExtractor().getGroupingIdentifiers("{\"user\":\"bob\",\"isSuperTenant\":true}"));
    }
}
