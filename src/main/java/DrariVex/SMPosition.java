/*
 * Gives each position a display label, which toString returns, and turns a label back into its
 * constant by exact match.
 */
package DrariVex;

public enum SMPosition {

    AMMO("Ammo Carrier"),
    COMMANDER("Commander"),
    HEAVY("Heavy Weapons"),
    MEDIC("Medic"),
    SCOUT("Scout"),
    ALL("All");

    private String name;
    private SMPosition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Matching is case-sensitive; with no matching label, including null input, the result stays
     * null.
     */
    public static SMPosition getPosition(String name) {
        SMPosition retval = null;
        for (SMPosition position : SMPosition.values()){
            if (position.getName().equals(name)){
                retval = position;
            }
        }
        return retval;
    }
}
