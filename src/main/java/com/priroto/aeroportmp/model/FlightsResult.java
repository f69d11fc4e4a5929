/*
 * Service reply that nests a Flight list under flights.result and reads success from the inherited
 * status field.
 */
package com.priroto.aeroportmp.model;

import java.util.List;

public class FlightsResult extends AbstractResult {

    private Flights flights;

    public Flights getFlights() {
        return flights;
    }

    public class Flights {
        private List<Flight> result;

        public List<Flight> getResult() {
            return result;
        }
    }
}
