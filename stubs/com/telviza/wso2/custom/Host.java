// Stands in for the servers' calls into the two extensions.
package com.telviza.wso2.custom;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.wso2.carbon.apimgt.impl.internal.ServiceReferenceHolder;

import com.telviza.wso2.custom.groupid.OrgGrpIdExtractor;

public class Host {

    public static void main(String[] args) throws Exception {
        if ("group".equals(args[0])) {
            Properties users = new Properties();
            users.load(Files.newBufferedReader(Paths.get("stubs/users.properties")));
            ServiceReferenceHolder.getInstance().setRealmService(UserStore.realmService(users));
            String loginResponse = new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8");
            System.out.println(new OrgGrpIdExtractor().getGroupingIdentifiers(loginResponse));
        }
    }
}
