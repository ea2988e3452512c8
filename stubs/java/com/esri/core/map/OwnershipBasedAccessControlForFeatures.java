// Stand-in for ArcGIS Runtime 10.2's OwnershipBasedAccessControlForFeatures: whether others may change a
// creator's features ("ownershipBasedAccessControlForFeatures").
package com.esri.core.map;

import org.codehaus.jackson.JsonNode;

public class OwnershipBasedAccessControlForFeatures {

    private final boolean allowOthersToUpdate;
    private final boolean allowOthersToDelete;

    public OwnershipBasedAccessControlForFeatures(JsonNode node) {
        allowOthersToUpdate = node.path("allowOthersToUpdate").getBooleanValue();
        allowOthersToDelete = node.path("allowOthersToDelete").getBooleanValue();
    }

    public boolean isAllowOthersToUpdate() {
        return allowOthersToUpdate;
    }

    public boolean isAllowOthersToDelete() {
        return allowOthersToDelete;
    }
}
