/*
 * Marks a model that exposes text values a search can match against.
 */
package com.priroto.aeroportmp.model;

import java.util.List;

public abstract class AbstractSearchable extends Model {

    public abstract List<String> getCriterias();
}
