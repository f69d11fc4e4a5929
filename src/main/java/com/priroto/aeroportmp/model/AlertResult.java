package com.priroto.aeroportmp.model;

import java.util.List;

/**
 * Holds the list of alerts parsed from the childrenNodes field.
 */
public class AlertResult {
    private List<Alert> childrenNodes;
    public List<Alert> getChildrenNodes() {
        return childrenNodes;
    }
}
