// Stand-in for Google Play Billing's ProductDetails and its one-time offer details (obfuscated names e_2, e_2.a_2).
package com.android.billingclient.api;

/**
 * Every value is fixed by the constructor, with exactly one offer holding only a formatted price.
 */
public class e_2 {
    private final String name;
    private final String description;
    private final a_2 offer;

    public e_2(String name, String description, String formattedPrice) {
        this.name = name;
        this.description = description;
        this.offer = new a_2(formattedPrice);
    }

    public String a() {
        return description;
    }

    public String b() {
        return name;
    }

    public a_2 c() {
        return offer;
    }

    public static class a_2 {
        private final String formattedPrice;

        a_2(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String a() {
            return formattedPrice;
        }
    }
}
