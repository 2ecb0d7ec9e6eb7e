/*
 * Checks the country table's lookups. Every entry in COUNTRIES must be found by ISO code in any
 * case and by exact code. Null or unknown codes give null, and the pirate code maps to its own
 * flag. Server rank items become country descriptors by their code, and the code-to-coordinates
 * map is filled on demand.
 */
package com.brivofen.gota.storage;

import com.brivofen.armytycoon.R;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.CountryItem;
import com.brivofen.gota.vo.server.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class CountriesManagerTest {

    @Test
    public void everyCountryIsFoundByItsCodeInAnyCase() {
        for (CountryDescriptor country : CountriesManager.COUNTRIES) {
            // assertSame demands the very same descriptor instance, not an equal copy; the code is
            // passed as the failure message so a failing entry is named.
            assertSame(country.getCode(), country, CountriesManager.getCountryByISO(country.getCode().toLowerCase()));
            assertSame(country.getCode(), country, CountriesManager.getCountryByCode(country.getCode()));
        }
    }

    @Test
    public void lookUpRules() {
        CountryDescriptor us = CountriesManager.getCountryByISO("us");
        assertEquals("US", us.getCode());
        assertEquals(R.drawable.flag_us, us.getFlag());
        // by code the case must match
        assertNull(CountriesManager.getCountryByCode("us"));

        // Null and unknown codes give null rather than throwing.
        assertNull(CountriesManager.getCountryByISO(null));
        assertNull(CountriesManager.getCountryByISO("ZZ"));

        // The pirate entry is reached through PIRATE_COUNTRY_CODE; the plain word pirate gives
        // null.
        assertEquals(R.drawable.pirate_small, CountriesManager.getCountryByISO(CountriesManager.PIRATE_COUNTRY_CODE).getFlag());
        assertNull(CountriesManager.getCountryByISO("pirate"));
    }

    @Test
    public void serverRanksTurnIntoCountries() {
        List<CountryItem> countryItems = new Gson().fromJson(
                "[{\"id\":\"1\",\"countryCode\":\"FR\",\"rank\":1,\"worth\":500},{\"id\":\"2\",\"countryCode\":\"DE\",\"rank\":2,\"worth\":400}]",
                new TypeToken<List<CountryItem>>() {}.getType());

        // The items with countryCode FR and DE are expected to become France and Germany, in input
        // order.
        List<CountryDescriptor> countries = CountriesManager.convert(countryItems);

        assertEquals("France", countries.get(0).getName());
        assertEquals("Germany", countries.get(1).getName());
    }

    @Test
    public void countriesHaveTheirPlaceOnTheMap() {
        // The map is read only after this call fills it.
        CountriesManager.populateCountryCodeToLatLong();

        LatLng andorra = CountriesManager.countryCodeToLatLong.get("AD");
        // A small tolerance is used because the coordinates are compared as doubles.
        assertEquals(42.5, andorra.getLatitude(), 0.0001);
        assertEquals(1.5, andorra.getLongitude(), 0.0001);
    }
}
