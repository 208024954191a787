/*
 * Names credit roles in their lowercase noun form, including the variants writer and mix, which
 * have no Role constant of their own. A static map built once at class load finds a constant from
 * its name, and lookup returns null for any name not listed. RoleVariationToRoleMap folds these
 * variants into the smaller Role set.
 */
package com.bravaza.bandcamp;

import com.google.common.collect.ImmutableMap;

/**
 * Role Types Listed on Bandcamp
 */
public enum RoleVaration {
    COMPOSER        ("composer"),    //Composer(s)
    WRITER          ("writer"),
    MASTERING       ("mastering"),   //Mastered by
    ARTWORK         ("artwork"),
    PRODUCER        ("producer"),    //Producer
    REMIXER         ("remixer"),   //Remixer
    ENGINEER        ("engineer"),   //Engineer(s)
    DJMIXER         ("djmixer"),  //dj mix
    MIXER           ("mixer"),
    MIX             ("mix"),  //Mixed by
    LYRICIST        ("lyricist"),
    ARRANGER        ("arranger");

    private String name;

    RoleVaration(String name) {

        this.name = name;
    }

    public String getName() {

        return name;
    }

    //Reverse lookup
    static ImmutableMap<String, RoleVaration> REVERSE_MAP;

    //The following populates ImmutableMap<String,RoleVaration> REVERSE_MAP = ...;
    static {
        // The Guava builder rejects duplicate keys at build time, so two constants sharing a name
        // would make loading this enum fail.
        ImmutableMap.Builder<String, RoleVaration> reverseMapBuilder = ImmutableMap.builder();
        for (RoleVaration cur : RoleVaration.values())
            reverseMapBuilder.put(cur.getName(), cur);
        REVERSE_MAP = reverseMapBuilder.build();
    }

    /**
     * Matching is exact and case-sensitive, so "mix" gives MIX while "Mix" gives null.
     */
    public static RoleVaration lookup(String name) {

        return REVERSE_MAP.get(name);
    }
}
