package com.bravaza.bandcamp;

import com.google.common.collect.ImmutableMap;

/**
 * Role Types Listed on Bandcamp but in different form
 */
public enum Role {
    COMPOSER        ("composer"),    //Composer(s)
    MASTERING       ("mastering"),   //Mastered by
    ARTWORK         ("artwork"),
    PRODUCER        ("producer"),    //Producer
    REMIXER         ("remixer"),   //Remixer
    ENGINEER        ("engineer"),   //Engineer(s)
    DJMIXER         ("djmixer"),  //dj mix
    MIXER           ("mixer"),
    LYRICIST        ("lyricist"),
    ARRANGER        ("arranger");

    private String name;

    Role(String name) {

        this.name = name;
    }

    public String getName() {

        return name;
    }

    //Reverse lookup
    static ImmutableMap<String, Role> REVERSE_MAP;

    //The following populates ImmutableMap<String,Role> REVERSE_MAP = ...;
    static {
        // Enum constants exist before this block runs, so values() is complete. Duplicate names
        // would make build() throw and fail class initialisation.
        ImmutableMap.Builder<String, Role> reverseMapBuilder = ImmutableMap.builder();
        for (Role cur : Role.values())
            reverseMapBuilder.put(cur.getName(), cur);
        REVERSE_MAP = reverseMapBuilder.build();
    }

    /**
     * Exact, case-sensitive match; unknown names return null.
     */
    public static Role lookup(String name) {

        return REVERSE_MAP.get(name);
    }
}
