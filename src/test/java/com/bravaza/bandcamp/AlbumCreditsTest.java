/*
 * Checks how processCredits reads credit lines: verb and noun forms that map to the same role,
 * instruments kept under their lowercased written form, and lines that match nothing landing in
 * BandcampAPI's shared list.
 */
package com.bravaza.bandcamp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The rules by which Album.processCredits reads a release's credit text.
 */
class AlbumCreditsTest {

    //Built as BandcampAPI builds it, from the release's JSON-LD
    private static Album credits(String creditText) {
        JsonObject json = new JsonObject();
        json.addProperty("creditText", creditText);
        Album album = new Gson().fromJson(json, Album.class);
        album.processCredits();
        return album;
    }

    @Test
    void verbAndNounFormsMapToRoles() {
        // Mix in the noun form joins the names from "Mixed by" under MIXER, while "DJ Mixed by"
        // maps separately, to DJMIXER.
        assertEquals(Map.of(Role.MIXER, List.of("Ann", "Bo", "Cy"), Role.DJMIXER, List.of("Di")),
                credits("Mixed by Ann & Bo\nMix: Cy\nDJ Mixed by Di").getRoles());
        assertEquals(Map.of(Role.COMPOSER, List.of("Ann", "Bo"), Role.ENGINEER, List.of("Cy")),
                credits("Written by Ann\nWriter: Bo\nRecorded by Cy").getRoles());
    }

    @Test
    void instrumentsAreReadInThePluralToo() {
        Album album = credits("Guitars: Ann and Bo\nFrench Horn: Cy");
        assertEquals(Map.of("guitars", List.of("Ann", "Bo"), "french horn", List.of("Cy")), album.getInstruments());
        assertTrue(album.getRoles().isEmpty());
    }

    @Test
    void linesReadByNothingAreKept() {
        // The list is static and shared by every album, so earlier tests would otherwise leave
        // lines in it.
        BandcampAPI.creditsThatCannotBeProcessed.clear();
        Album album = credits("Hugs by everyone\nCatering: Ann\n\nThanks to all");
        // The blank line is skipped rather than kept, and "Catering: Ann" has the noun form but no
        // known word.
        assertEquals(List.of("Hugs by everyone", "Catering: Ann", "Thanks to all"), BandcampAPI.creditsThatCannotBeProcessed);
        assertTrue(album.getRoles().isEmpty() && album.getInstruments().isEmpty());
    }
}
