/*
 * Service reply that nests FlightSearch hits under search.result; isSuccess compares the inherited
 * status with "OK".
 */
package com.priroto.aeroportmp.model;

import java.util.List;

public class FlightsSearchResult extends AbstractResult {

    private Search search;

    public Search getSearch() {
        return search;
    }

    public class Search {
        private List<FlightSearch> result;

        public List<FlightSearch> getResult() {
            return result;
        }
    }
}
