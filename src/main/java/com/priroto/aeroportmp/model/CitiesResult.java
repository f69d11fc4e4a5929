/*
 * Service reply that nests a City list under cities.result and reads success from the inherited
 * status field.
 */
package com.priroto.aeroportmp.model;

import java.util.List;

public class CitiesResult extends AbstractResult {

    private Cities cities;

    public Cities getCities() {
        return cities;
    }

    public class Cities {
        private List<City> result;

        public List<City> getResult() {
            return result;
        }
    }
}
