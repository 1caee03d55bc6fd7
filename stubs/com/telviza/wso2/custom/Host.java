// Stands in for the servers' calls into the two extensions.
package com.telviza.wso2.custom;

import java.nio.file.Files;
import java.nio.file.Paths;

import com.telviza.wso2.custom.groupid.OrgGrpIdExtractor;

public class Host {

    public static void main(String[] args) throws Exception {
        if ("group".equals(args[0])) {
            String loginResponse = new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8");
            System.out.println(new OrgGrpIdExtractor().getGroupingIdentifiers(loginResponse));
        }
    }
}
