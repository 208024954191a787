/*
 * Converts each RoleVaration constant to its Role through a static EnumMap that is filled once at
 * class load. Variant names are folded into a shared role, so two variations can give the same
 * Role.
 */
package com.bravaza.bandcamp;

import java.util.EnumMap;

/**
 * Maps role variations to roles
 */
public class RoleVariationToRoleMap {

    /**
     * Define Mappings for Role variations
     */
    private static EnumMap<RoleVaration, Role> map = new EnumMap<RoleVaration, Role>(RoleVaration.class);

    static {
        //Writer is treated as composer, mix as mixer
        map.put(RoleVaration.COMPOSER, Role.COMPOSER);
        map.put(RoleVaration.WRITER,   Role.COMPOSER);
        map.put(RoleVaration.MASTERING, Role.MASTERING);
        map.put(RoleVaration.PRODUCER, Role.PRODUCER);
        map.put(RoleVaration.ARTWORK, Role.ARTWORK);
        map.put(RoleVaration.REMIXER, Role.REMIXER);
        map.put(RoleVaration.ENGINEER, Role.ENGINEER);
        map.put(RoleVaration.DJMIXER, Role.DJMIXER);
        map.put(RoleVaration.MIXER,   Role.MIXER);
        // All twelve RoleVaration constants have an entry, so the lookup below returns null only
        // when passed null.
        map.put(RoleVaration.MIX, Role.MIXER);
        map.put(RoleVaration.LYRICIST, Role.LYRICIST);
        map.put(RoleVaration.ARRANGER, Role.ARRANGER);
    }

    public static Role getRoleForRoleVerb(RoleVaration roleVaration) {
        return map.get(roleVaration);
    }
}
