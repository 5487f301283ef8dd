/*
 * Plain value holder set once by its constructor; of its three values only the name can be read
 * back, through getName.
 */
package com.brinozo.bus_track.model;

/**
 * A country of the dial-code list: its ISO code, name and dial code.
 */
public class Country {
    private String code;
    private String name;
    private String dial_code;

    public Country(String code, String name, String dial_code) {
        this.code = code;
        this.name = name;
        this.dial_code = dial_code;
    }

    public String getName() {
        return name;
    }
}
