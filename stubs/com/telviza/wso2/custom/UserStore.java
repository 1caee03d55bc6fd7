// Stands in for the server's user store, served as its RealmService.
package com.telviza.wso2.custom;

import java.lang.reflect.Proxy;
import java.util.Properties;

import org.wso2.carbon.user.core.UserRealm;
import org.wso2.carbon.user.core.UserStoreManager;
import org.wso2.carbon.user.core.service.RealmService;
import org.wso2.carbon.user.core.tenant.TenantManager;

public class UserStore {

    public static RealmService realmService(Properties organizations) {
        return (RealmService) Proxy.newProxyInstance(UserStore.class.getClassLoader(),
                new Class<?>[] {RealmService.class, TenantManager.class, UserRealm.class, UserStoreManager.class},
                (proxy, method, args) -> {
                    if ("getUserClaimValue".equals(method.getName())) {
                        // Returns the user's organization whatever claim is requested, unlike a
                        // real UserStoreManager, which looks up the named claim.
                        return organizations.getProperty((String) args[0]);
                    }
                    return "getTenantId".equals(method.getName()) ? 1 : proxy;
                });
    }
}
