/*
 * Package-private contract with only a property-less Parceler bean Model, whose two constants
 * repeat the page addresses RegisterFragment opens inline.
 */
package com.meldalio.tv.orderregistration;

import org.parceler.Parcel;

interface RegistrationContract {

    @Parcel(Parcel.Serialization.BEAN)
    class Model {

        static final String AGREEMENT_URL = "https://www.telekom.sk/osobne/pomoc-a-podpora/dokumenty-a-pravne-informacie/dokumenty-na-stiahnutie/vseobecne-podmienky-pevnej-siete/";
        static final String PRICE_LIST_URL = "https://www.telekom.sk/osobne/pomoc-a-podpora/dokumenty-a-pravne-informacie/dokumenty-na-stiahnutie/cenniky-sluzieb-pevnej-siete/";

    }
}
