/*
 * Holds one release and turns its free-text credits into structured data. processCredits splits
 * creditText into lines and tries each one first against a verb form ("Mixed by Ann") and then
 * against a noun form ("Mix: Ann"). The role word is mapped through RoleVerb or RoleVaration to a
 * Role, or a known instrument word is kept as a lowercase key. The names on a matched line are
 * split and appended to the roles or instruments map. processCredits must run after Gson has
 * filled creditText, and lines it cannot read go to the shared static list in BandcampAPI.
 */
package com.bravaza.bandcamp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * An album or track release, built by Gson from the release page's JSON-LD.
 */
public class Album implements BandcampType {

    //"Mastered by Name", the verb form
    private static final Pattern VERB_FORM = Pattern.compile("(.+?)\\s+by\\s+(.+)", Pattern.CASE_INSENSITIVE);
    //"Producer: Name" or "Guitar: Name", the noun form
    private static final Pattern NOUN_FORM = Pattern.compile("([^:]+):\\s*(.+)");
    /**
     * Matches a comma, an ampersand, or "and" with whitespace on both sides, so "Ann and Bo"
     * splits but "Andersen" does not.
     */
    private static final String NAME_SEPARATORS = ",|&|\\sand\\s";

    @SerializedName("name")
    private String title;
    @SerializedName("@id")
    private String albumUrl;
    private String creditText;
    private String artist;
    private boolean isTrack;
    private List<Track> tracks = new ArrayList<Track>();
    /**
     * EnumMap keeps roles in the enum's declaration order, whatever order the credits list them
     * in.
     */
    private Map<Role, List<String>> roles = new EnumMap<Role, List<String>>(Role.class);
    private Map<String, List<String>> instruments = new LinkedHashMap<String, List<String>>();

    /**
     * Read the credit text line by line into roles and instruments. Lines that neither form reads
     * are added to BandcampAPI.creditsThatCannotBeProcessed.
     */
    public void processCredits() {
        if (StringUtils.isBlank(creditText)) {
            return;
        }
        for (String line : creditText.split("\\R")) {
            line = line.trim();
            if (!line.isEmpty() && !processCredit(line)) {
                BandcampAPI.creditsThatCannotBeProcessed.add(line);
            }
        }
    }

    private boolean processCredit(String line) {
        Matcher verb = VERB_FORM.matcher(line);
        if (verb.matches()) {
            // The lazy first group stops at the first "by", so "DJ Mixed by Di" gives "DJ Mixed",
            // which is looked up as "djmixed".
            RoleVerb roleVerb = RoleVerb.lookup(roleName(verb.group(1)));
            if (roleVerb != null) {
                return addNames(roles, RoleVerbToRoleMap.getRoleForRoleVerb(roleVerb), verb.group(2));
            }
        }
        // Also reached when the verb form matched but its word is no known verb, so "Hugs by
        // everyone" ends up here and fails, as it has no colon.
        Matcher noun = NOUN_FORM.matcher(line);
        if (noun.matches()) {
            String word = noun.group(1).trim();
            RoleVaration roleVaration = RoleVaration.lookup(roleName(word));
            if (roleVaration != null) {
                return addNames(roles, RoleVariationToRoleMap.getRoleForRoleVerb(roleVaration), noun.group(2));
            }
            if (InstrumentRoles.isRole(word)) {
                // "French Horn: Cy" stores Cy under "french horn"; the word keeps its inner space.
                return addNames(instruments, word.toLowerCase(), noun.group(2));
            }
        }
        return false;
    }

    //Role words are looked up lowercased with spaces dropped, so "DJ Mixed" is "djmixed"
    private static String roleName(String words) {
        return StringUtils.deleteWhitespace(words).toLowerCase();
    }

    private static <K> boolean addNames(Map<K, List<String>> map, K key, String names) {
        List<String> nameList = map.computeIfAbsent(key, k -> new ArrayList<String>());
        for (String name : names.split(NAME_SEPARATORS)) {
            if (StringUtils.isNotBlank(name)) {
                nameList.add(name.trim());
            }
        }
        // Always true: a line counts as read once its role or instrument word is known, even if
        // every name on it is blank.
        return true;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbumUrl() {
        return albumUrl;
    }

    public String getCreditText() {
        return creditText;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public boolean isTrack() {
        return isTrack;
    }

    public void setIsTrack(boolean isTrack) {
        this.isTrack = isTrack;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void addTrack(Track track) {
        tracks.add(track);
    }

    public Map<Role, List<String>> getRoles() {
        return roles;
    }

    public Map<String, List<String>> getInstruments() {
        return instruments;
    }
}
