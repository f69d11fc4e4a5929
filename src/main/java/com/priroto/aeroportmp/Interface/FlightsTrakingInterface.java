package com.priroto.aeroportmp.Interface;

/**
 * Single-method callback fired once a flight search has finished.
 */
public interface FlightsTrakingInterface {
    /**
     * callback when the flights checking is done
     * Permet de declencher un callback lorsque la recherche des vols est termine
     */
    void callback();
}
