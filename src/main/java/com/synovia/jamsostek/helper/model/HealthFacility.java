/*
 * Immutable value for one place: getName labels it, getDescription builds the address line,
 * getDetail builds the phone line, and the coordinate getters return the stored strings for the
 * caller to parse.
 */
package com.synovia.jamsostek.helper.model;

/** One office or hospital of the map screens, as read from the app's data file; lat/lon are decimal strings. */
public class HealthFacility {
    private final String name, alamat, kecamatan, kelurahan, kabupaten, provinsi, kodePos, lat, lon, telpon;

    /**
     * The parameter order puts kecamatan before kelurahan, the reverse of the order getDescription
     * prints them in.
     */
    public HealthFacility(String name, String type, String alamat, String kecamatan, String kelurahan,
                          String kabupaten, String provinsi, String kodePos, String lat, String lon, String telpon) {
        this.name = name;
        this.alamat = alamat;
        this.kecamatan = kecamatan;
        this.kelurahan = kelurahan;
        this.kabupaten = kabupaten;
        this.provinsi = provinsi;
        this.kodePos = kodePos;
        this.lat = lat;
        this.lon = lon;
        this.telpon = telpon;
    }

    public String getName() {
        return name;
    }

    /** The address: street, then kelurahan, kecamatan, kabupaten, provinsi and postcode. */
    public String getDescription() {
        // For example, street A, kelurahan B, kecamatan C, kabupaten D, provinsi E and postcode F
        // give "A, B, C, D, E F", with no comma before the postcode.
        return alamat + ", " + kelurahan + ", " + kecamatan + ", " + kabupaten + ", " + provinsi + " " + kodePos;
    }

    public String getDetail() {
        return "Telp. " + telpon;
    }

    public String getLatitude() {
        return lat;
    }

    public String getLongitude() {
        return lon;
    }
}
