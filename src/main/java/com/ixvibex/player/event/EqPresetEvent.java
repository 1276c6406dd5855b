/*
 * Turns a preset number into a ready-made EqualizerSetEvent. setEqID stores the number and,
 * through a switch over the seven EQ_ constants, builds a new EqualizerSetEvent with updateUI
 * true, custom false, bands 0 to 4 in order and five preset levels; getEqualizerSetEvent then
 * hands that object out. The two fields are linked only inside setEqID, so setEqualizerSetEvent
 * can replace the built object without touching eqID, and eqID must be set before the getter
 * returns a preset.
 */
package com.ixvibex.player.event;

public class EqPresetEvent {

    /**
     * Values 0 to 6 match the EqualizerSetEvent constants of the same names, so either set can be
     * passed to setEqID.
     */
    public static final int EQ_BASS = 0;
    public static final int EQ_CLASSIICAL = 1;
    public static final int EQ_DANCE = 2;
    public static final int EQ_GENTLE = 3;
    public static final int EQ_POP = 4;
    public static final int EQ_ROCK = 5;
    public static final int EQ_VOICE = 6;
    private int eqID;

    /**
     * Null until setEqID is called with a known number or setEqualizerSetEvent supplies an object.
     */
    private EqualizerSetEvent equalizerSetEvent;


    public EqPresetEvent() {
    }

    public int getEqID() {
        return eqID;
    }

    /**
     * Each call builds a fresh object, so one returned earlier is not altered. For example,
     * setEqID(EQ_VOICE), which is 6, yields levels 300, 0, 0, 200, -100 on bands 0 to 4.
     */
    public void setEqID(int eqID) {
        this.eqID = eqID;

        // No default branch: a number outside 0 to 6, such as 7, still updates eqID but leaves
        // equalizerSetEvent as it was, which is null if nothing set it before.
        switch (this.eqID) {
            case EQ_BASS:
                // Bass raises the two lowest bands.
                equalizerSetEvent = new EqualizerSetEvent(true,
                        false,
                        (short) 0,
                        (short) 1,
                        (short) 2,
                        (short) 3,
                        (short) 4,
                        (short) 600,
                        (short) 400,
                        (short) 0,
                        (short) 0,
                        (short) 0);
                break;
            case EQ_CLASSIICAL:
                equalizerSetEvent = new EqualizerSetEvent(true,
                        false,
                        (short) 0,
                        (short) 1,
                        (short) 2,
                        (short) 3,
                        (short) 4,
                        (short) 500,
                        (short) 300,
                        (short) -200,
                        (short) 400,
                        (short) 400);
                break;
            case EQ_DANCE:
                equalizerSetEvent = new EqualizerSetEvent(true,
                        false,
                        (short) 0,
                        (short) 1,
                        (short) 2,
                        (short) 3,
                        (short) 4,
                        (short) 0,
                        (short) 600,
                        (short) 200,
                        (short) 400,
                        (short) 100);
                break;
            // The gentle preset sets all five levels to 0, unlike the other six.
            case EQ_GENTLE:
                equalizerSetEvent = new EqualizerSetEvent(true,
                        false,
                        (short) 0,
                        (short) 1,
                        (short) 2,
                        (short) 3,
                        (short) 4,
                        (short) 0,
                        (short) 0,
                        (short) 0,
                        (short) 0,
                        (short) 0);
                break;
            case EQ_POP:
                equalizerSetEvent = new EqualizerSetEvent(true,
                        false,
                        (short) 0,
                        (short) 1,
                        (short) 2,
                        (short) 3,
                        (short) 4,
                        (short) -100,
                        (short) 200,
                        (short) 500,
                        (short) 100,
                        (short) -200);
                break;
            case EQ_ROCK:
                equalizerSetEvent = new EqualizerSetEvent(true,
                        false,
                        (short) 0,
                        (short) 1,
                        (short) 2,
                        (short) 3,
                        (short) 4,
                        (short) 500,
                        (short) 300,
                        (short) -100,
                        (short) 300,
                        (short) 500);
                break;
            case EQ_VOICE:
                equalizerSetEvent = new EqualizerSetEvent(true,
                        false,
                        (short) 0,
                        (short) 1,
                        (short) 2,
                        (short) 3,
                        (short) 4,
                        (short) 300,
                        (short) 0,
                        (short) 0,
                        (short) 200,
                        (short) -100);
                break;
        }
    }

    /**
     * Returns the stored object itself, so changes a caller makes to it show up for later callers.
     */
    public EqualizerSetEvent getEqualizerSetEvent() {
        return equalizerSetEvent;
    }

    public void setEqualizerSetEvent(EqualizerSetEvent equalizerSetEvent) {
        this.equalizerSetEvent = equalizerSetEvent;
    }
}
