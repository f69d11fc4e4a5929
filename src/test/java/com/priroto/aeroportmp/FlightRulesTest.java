package com.priroto.aeroportmp;

import static org.junit.Assert.assertEquals;

import com.priroto.aeroportmp.model.Flight;
import com.priroto.aeroportmp.util.Utils;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Rules the boards and the destination list rest on. */
public class FlightRulesTest extends AppTestCase
{
	/** Utils.filter: case-insensitive on airport then company, each item once and in order, missing fields skipped. */
	@Test
	public void filterKeepsEachMatchingItemOnceInOrderAndSkipsMissingFields()
	{
		Flight bastia = flight("Bastia", "Air Corsica");
		Flight unknown = flight(null, "Air France");
		Flight nantes = flight("Nantes", null);
		List<Flight> flights = Arrays.asList(bastia, unknown, nantes);

		assertEquals(Arrays.asList(bastia, unknown, nantes), Utils.filter(flights, "A"));
		assertEquals(Arrays.asList(bastia, unknown), Utils.filter(flights, "aIR"));
		assertEquals(Arrays.asList(nantes), Utils.filter(flights, "NANT"));
		assertEquals(0, Utils.filter(flights, "Orly").size());
	}

	private static Flight flight(String airport, String company)
	{
		return new Flight("ID", "20991231", "1000", 0L, "XK", "511", company, airport, null, null, "3", "D", false);
	}
}
