package com.bravaza.bandcamp;

import java.util.EnumMap;

/**
 * Maps role verbs to roles
 */
public class RoleVerbToRoleMap {

    /**
     * Define Mappings for Role/Verbs
     */
    private static EnumMap<RoleVerb, Role> map = new EnumMap<RoleVerb, Role>(RoleVerb.class);

    static {
        //Written is treated as composed, recorded as engineered
        map.put(RoleVerb.COMPOSER, Role.COMPOSER);
        map.put(RoleVerb.WRITER, Role.COMPOSER);
        map.put(RoleVerb.MASTERING, Role.MASTERING);
        map.put(RoleVerb.ARTWORK, Role.ARTWORK);
        map.put(RoleVerb.PRODUCER, Role.PRODUCER);
        map.put(RoleVerb.REMIXER, Role.REMIXER);
        map.put(RoleVerb.ENGINEER, Role.ENGINEER);
        map.put(RoleVerb.RECORDED, Role.ENGINEER);
        map.put(RoleVerb.DJMIXER, Role.DJMIXER);
        map.put(RoleVerb.MIXER, Role.MIXER);
        map.put(RoleVerb.LYRICIST, Role.LYRICIST);
        map.put(RoleVerb.ARRANGER, Role.ARRANGER);
    }

    /**
     * Every constant has an entry, so this returns null only for null.
     */
    public static Role getRoleForRoleVerb(RoleVerb roleVerb) {
        return map.get(roleVerb);
    }
}
