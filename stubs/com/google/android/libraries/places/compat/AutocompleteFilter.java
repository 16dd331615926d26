// Stand-in for the Places compatibility library's AutocompleteFilter (places-compat): not the
// real library. Only a country filter: predictions whose address is in another country (ISO
// 3166-1 alpha-2 code) are left out.
package com.google.android.libraries.places.compat;

public class AutocompleteFilter {

    private final String country;

    AutocompleteFilter(String country) {
        this.country = country;
    }

    /** The country code, or null for any country. */
    public String getCountry() {
        return country;
    }

    public static final class Builder {

        private String country;

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(country);
        }
    }
}
