/*
 * Checks the grouping identifier the extractor builds from two kinds of login response. For a SAML
 * assertion, the expected value joins the domain of the NameID with the organization attribute,
 * giving "acme.com/Sales". For a store API JSON body, it joins the tenant with the user's
 * organization read from a proxy user store, giving "carbon.super/Finance".
 */
package com.telviza.wso2.custom.groupid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import org.junit.Test;
import org.wso2.carbon.apimgt.impl.internal.ServiceReferenceHolder;

import com.telviza.wso2.custom.UserStore;

public class OrgGrpIdExtractorTest {

    private static String samlResponse(String attributes) {
        return "<saml2:Assertion><saml2:NameID>alice@acme.com</saml2:NameID>" + attributes + "</saml2:Assertion>";
    }

    @Test
    public void samlLogin() {
        OrgGrpIdExtractor extractor = new OrgGrpIdExtractor();
        List<String> logged = new ArrayList<>();
        // Captures every message logged under this name; the filter still returns true, so records
        // are published as usual.
        Logger.getLogger("org.wso2.carbon.apimgt.api.LoginPostExecutor")
                .setFilter(record -> logged.add(record.getMessage()));
        assertEquals("acme.com/Sales", extractor.getGroupingIdentifiers(samlResponse(
                "<saml2:Attribute Name=\"http://wso2.org/claims/organization\">"
                + "<saml2:AttributeValue>Sales</saml2:AttributeValue></saml2:Attribute>")));
        // No logged message may contain raw SAML markup.
        assertFalse(logged.toString().contains("<saml2:"));
        // Both an assertion without the organization attribute and input in neither format must
        // give null.
        assertNull(extractor.getGroupingIdentifiers(samlResponse("")));
        assertNull(extractor.getGroupingIdentifiers("not a login response"));
    }

    @Test
    public void storeApiLogin() {
        Properties users = new Properties();
        users.setProperty("bob", "Finance");
        // The proxy RealmService answers claim lookups from these properties, so bob's
        // organization is Finance.
        ServiceReferenceHolder.getInstance().setRealmService(UserStore.realmService(users));
        // With isSuperTenant true, the identifier is expected to start with carbon.super.
        assertEquals("carbon.super/Finance",
                new OrgGrpIdExtractor().getGroupingIdentifiers("{\"user\":\"bob\",\"isSuperTenant\":true}"));
    }
}
