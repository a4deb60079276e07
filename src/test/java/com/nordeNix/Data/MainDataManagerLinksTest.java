/*
 * Checks that the terms, imprint and dealer-locator links follow the current locale. Each call to
 * the helper switches the resource qualifiers and then asks the same data manager for all three
 * links. A correct answer after each switch shows that the links come from the configuration in
 * force at the time of the call. A value read once at start would not pass.
 */
package com.nordeNix.Data;

import static org.junit.Assert.assertEquals;

import com.nordeNix.WebiTC3.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainDataManagerLinksTest extends AppTestBase {

    @Test
    public void termsImprintAndDealerLocatorLinksFollowTheLocale() {
        assertLinks("de-rDE", "https://www.heater-comfort.example/de-de/agb/",
                "http://www.heater-comfort.example/de-at/impressum/", "http://www.heater-vendor.example/de/dealerlocator");
        // A Swiss French locale keeps the German terms but gets the French imprint and a Swiss
        // French dealer locator.
        assertLinks("fr-rCH", "https://www.heater-comfort.example/de-de/agb/",
                "http://www.heater-comfort.example/fr-fr/mentionslegales/", "http://www.heater-vendor.example/fr-ch/dealerlocator");
        assertLinks("en-rGB", "https://www.heater-comfort.example/de-de/agb/",
                "http://www.heater-comfort.example/en-uk/companyinformation/", "http://www.heater-vendor.example/gb/dealerlocator");
        // Japanese has no entry of its own: terms and imprint fall back to English, and the dealer
        // locator carries no country path.
        assertLinks("ja-rJP", "https://www.heater-comfort.example/en-uk/terms-and-conditions/",
                "http://www.heater-comfort.example/en-uk/companyinformation/", "http://www.heater-vendor.example/dealerlocator");
    }

    private void assertLinks(String qualifiers, String terms, String imprint, String dealerLocator) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        // The qualifier string is the failure message, so a failed check names its locale.
        assertEquals(qualifiers, terms, mdm.getWebastoTcLink());
        assertEquals(qualifiers, imprint, mdm.getWebastoImprintLink());
        assertEquals(qualifiers, dealerLocator, mdm.getWebastoDealerLocatorLink());
    }
}
