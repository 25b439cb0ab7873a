/*
 * Holds three lookup arrays, one for each enum (user type, table type and mode). Each array is
 * indexed by a constant's ordinal and holds a fixed case number from 1 upward. Each store catches
 * NoSuchFieldError, so a constant missing at run time leaves its slot at 0 instead of breaking
 * class loading.
 */
package welredex.sa.plugin;

import welredex.sa.SATable;
import welredex.sa.SAUser;

// Ordinal lookup tables for the enum switches in TableTC
class TableTC$4 {
    static final int[] $SwitchMap$welredex$sa$plugin$ModeManager$Mode;
    static final int[] $SwitchMap$welredex$sa$SATable$TableType;
    /**
     * Unlike the other two arrays, this one is sized in its own initializer. The other two are
     * allocated in the static block just before they are filled.
     */
    static final int[] $SwitchMap$welredex$sa$SAUser$UserType = new int[SAUser.UserType.values().length];

    static {
        try {
            $SwitchMap$welredex$sa$SAUser$UserType[SAUser.UserType.USER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$welredex$sa$SAUser$UserType[SAUser.UserType.GROUP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$welredex$sa$SAUser$UserType[SAUser.UserType.PUBLISHER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$welredex$sa$SAUser$UserType[SAUser.UserType.REMOTE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$welredex$sa$SAUser$UserType[SAUser.UserType.CONSOLIDATED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // The array's length follows the enum's current constant count, and any constant not
        // listed below keeps the default 0.
        $SwitchMap$welredex$sa$SATable$TableType = new int[SATable.TableType.values().length];
        try {
            $SwitchMap$welredex$sa$SATable$TableType[SATable.TableType.BASE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$welredex$sa$SATable$TableType[SATable.TableType.GBLTEMP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$welredex$sa$SATable$TableType[SATable.TableType.PROXY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$welredex$sa$plugin$ModeManager$Mode = new int[ModeManager.Mode.values().length];
        try {
            $SwitchMap$welredex$sa$plugin$ModeManager$Mode[ModeManager.Mode.DESIGN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$welredex$sa$plugin$ModeManager$Mode[ModeManager.Mode.DEBUG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$welredex$sa$plugin$ModeManager$Mode[ModeManager.Mode.PROFILE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
