// Stand-in for AgentWeb 1.x's PermissionInterceptor (com.just.library, not on Maven Central): true keeps the page from the permission.
package com.just.library;

public interface PermissionInterceptor {

    boolean intercept(String url, String[] permissions, String action);
}
