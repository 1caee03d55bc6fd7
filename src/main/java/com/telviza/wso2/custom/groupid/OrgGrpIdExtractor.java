/*
 * Derives the grouping identifier from a login response. A response that parses as JSON is handled
 * by the parent extractor. Otherwise it is parsed as SAML XML with doctype declarations refused
 * and entity references not expanded. The user name is read from the first saml2:NameID, and the
 * organization claim value is prefixed with that user's tenant domain. Parse failures are logged
 * and yield null.
 */
package com.telviza.wso2.custom.groupid;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.wso2.carbon.apimgt.api.LoginPostExecutor;
import org.wso2.carbon.apimgt.impl.DefaultGroupIDExtractorImpl;
import org.wso2.carbon.utils.multitenancy.MultitenantUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class OrgGrpIdExtractor extends DefaultGroupIDExtractorImpl {

    private static final Log log = LogFactory.getLog(LoginPostExecutor.class);

    @Override
    public String getGroupingIdentifiers(String loginResponse){
        try {
            // A JSON login response comes from the Store API; anything else is treated as a SAML response.
            new JSONObject(loginResponse);
            log.info("Group ID Extractor : Executing the Store API flow");
            return super.getGroupingIdentifiers(loginResponse);
        } catch (JSONException Ex) {
            log.info("Group ID Extractor : Executing the SAML SSO flow");
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                String organization = null;
                try{
                    // Rejecting any DOCTYPE makes parsing fail with a SAXException on such
                    // documents, so no entity declarations can be introduced.
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    dbf.setExpandEntityReferences(false);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    String userName;
                    String tenantDomain;
                    log.info("Inside getGroupingIdentifiers ");
                    Document doc = db.parse(new InputSource(new StringReader(loginResponse)));
                    doc.getDocumentElement().normalize();
                    // The factory is not namespace-aware, so these tags match on the literal
                    // qualified name, and only elements written with the saml2 prefix are found.
                    NodeList nList = doc.getElementsByTagName("saml2:Attribute");
                    Node nameID = doc.getElementsByTagName("saml2:NameID").item(0);
                    // Without a NameID there is no user name and thus no tenant domain, so no
                    // group identifier is returned.
                    if (nameID == null) {
                        return null;
                    }
                    userName = nameID.getTextContent();
                    tenantDomain = MultitenantUtils.getTenantDomain(userName);
                    log.info("Inside getGroupingIdentifiers loginResponse parsed");
                    log.info("Inside getGroupingIdentifiers  userName: " + userName);
                    log.info("Inside getGroupingIdentifiers  tenantDomain : " + tenantDomain);

                    for (int i = 0; i < nList.getLength(); i++) {
                        Node nNode = nList.item(i);
                        if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element eElement = (Element) nNode;
                            // Each matching attribute overwrites organization, so if there are
                            // several the last one wins, and only its first AttributeValue is
                            // read.
                            if ("http://wso2.org/claims/organization".equals(eElement.getAttribute("Name"))) {
                                organization = eElement.getElementsByTagName("saml2:AttributeValue").item(0)
                                        .getTextContent();
                                if (organization != null) {
                                    // For example, tenant domain t1 and organization value sales
                                    // give the identifier t1/sales.
                                    organization = tenantDomain + "/" + organization;
                                    log.info("Inside getGroupingIdentifiers  organization: " + organization);
                                }
                            }
                        }
                    }
                    return organization;
                } catch (ParserConfigurationException e) {
                    log.error("Error while processing SAML Response for extracting Group ID");
                } catch (SAXException e) {
                    log.error("Error while processing SAML Response for extracting Group ID");
                } catch (IOException e) {
                    log.error("Error while processing SAML Response for extracting Group ID");
                }
                // Reached only after a caught exception, and all of those are thrown before the
                // loop assigns anything, so this returns null.
                return organization;
        }
    }
}
