package com.bravaza.bandcamp;

import com.google.common.collect.ImmutableMap;

/**
 * Role Types Listed on Bandcamp in Verb Form
 */
public enum RoleVerb {
    COMPOSER        ("composed"),    //Composer(s)
    WRITER        ("written"),    //Written by
    MASTERING       ("mastered"),   //Mastered by
    ARTWORK         ("artwork"),
    PRODUCER        ("produced"),    //Producer
    REMIXER         ("remixed"),   //Remixer
    ENGINEER        ("engineered"),   //Engineer(s)
    RECORDED         ("recorded"),   //Recorded by
    DJMIXER         ("djmixed"),  //dj mix
    MIXER           ("mixed"),
    LYRICIST        ("lyrics"),
    ARRANGER        ("arranged");

    private String name;

    RoleVerb(String name) {

        this.name = name;
    }

    public String getName() {

        return name;
    }

    //Reverse lookup
    static ImmutableMap<String, RoleVerb> REVERSE_MAP;

    //The following populates ImmutableMap<String,RoleVerb> REVERSE_MAP = ...;
    static {
        // Names must stay unique, or build() throws and the enum cannot load.
        ImmutableMap.Builder<String, RoleVerb> reverseMapBuilder = ImmutableMap.builder();
        for (RoleVerb cur : RoleVerb.values())
            reverseMapBuilder.put(cur.getName(), cur);
        REVERSE_MAP = reverseMapBuilder.build();
    }

    /**
     * Exact, case-sensitive match; unknown names return null.
     */
    public static RoleVerb lookup(String name) {

        return REVERSE_MAP.get(name);
    }
}
