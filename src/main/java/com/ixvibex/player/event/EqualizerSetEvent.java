/*
 * Carries one equalizer setting: five band numbers paired by position with five levels, plus three
 * flags, updateUI, custom and preset. It can be filled from an EqualizerInfo, from explicit
 * arguments, or by the static getEqualizerSetEvent, which maps one of the seven EQ_ constants to a
 * fixed level table. Setters change single fields afterwards, and no method checks that bands or
 * levels stay in any range.
 */
package com.ixvibex.player.event;

import com.ixvibex.player.model.EqualizerInfo;

/**
 * 均衡器设置
 */
public class EqualizerSetEvent {

    /**
     * Same values, 0 to 6, as the constants in EqPresetEvent, but getEqualizerSetEvent pairs them
     * with a different level table than EqPresetEvent.setEqID does; for example, EQ_BASS here
     * gives 629, 1146, -87, -324, 193 against 600, 400, 0, 0, 0 there.
     */
    public static final int EQ_BASS = 0;
    public static final int EQ_CLASSIICAL = 1;
    public static final int EQ_DANCE = 2;
    public static final int EQ_GENTLE = 3;
    public static final int EQ_POP = 4;
    public static final int EQ_ROCK = 5;
    public static final int EQ_VOICE = 6;


    /**
     * Only setPreset changes this; none of the constructors nor the static factory set it, so it
     * is false unless a caller sets it.
     */
    private boolean preset;
    /**
     * The initializer keeps this false for the no-argument and EqualizerInfo constructors; the
     * long constructor overwrites it.
     */
    private boolean updateUI = false;
    /**
     * Set only by the EqualizerInfo constructor, which keeps the reference alongside the copied
     * values.
     */
    private EqualizerInfo equalizerInfo;

    /**
     * bandN is paired with levelN by position; the built-in tables use bands 0, 1, 2, 3, 4 in that
     * order.
     */
    private short band1;
    private short band2;
    private short band3;
    private short band4;
    private short band5;

    private short level1;
    private short level2;
    private short level3;
    private short level4;
    private short level5;

    private boolean custom;

    public EqualizerSetEvent() {
    }

    /**
     * Copies the values once, so later changes to equalizerInfo are not reflected here; a null
     * argument fails on the first getter call with a NullPointerException.
     */
    public EqualizerSetEvent(EqualizerInfo equalizerInfo) {
        this.equalizerInfo = equalizerInfo;

        band1 = equalizerInfo.getBand1();
        band2 = equalizerInfo.getBand2();
        band3 = equalizerInfo.getBand3();
        band4 = equalizerInfo.getBand4();
        band5 = equalizerInfo.getBand5();

        // Each level goes through a short cast, so any value outside the short range does not
        // survive unchanged.
        level1 = (short) equalizerInfo.getLevel1();
        level2 = (short) equalizerInfo.getLevel2();
        level3 = (short) equalizerInfo.getLevel3();
        level4 = (short) equalizerInfo.getLevel4();
        level5 = (short) equalizerInfo.getLevel5();
    }

    /**
     * Takes every field except preset and equalizerInfo, which stay false and null; all seven
     * built-in presets call it with updateUI true and custom false.
     */
    public EqualizerSetEvent(boolean updateUI, boolean custom, short band1, short band2, short band3, short band4, short band5,
                             short level1, short level2, short level3, short level4, short level5) {
        this.updateUI = updateUI;
        this.custom = custom;
        this.band1 = band1;
        this.band2 = band2;
        this.band3 = band3;
        this.band4 = band4;
        this.band5 = band5;

        this.level1 = level1;
        this.level2 = level2;
        this.level3 = level3;
        this.level4 = level4;
        this.level5 = level5;
    }

    public boolean isUpdateUI() {
        return this.updateUI;
    }

    public void setUpdateUI(boolean updateUI) {
        this.updateUI = updateUI;
    }

    public short getBand1() {
        return band1;
    }

    public void setBand1(short band1) {
        this.band1 = band1;
    }

    public short getBand2() {
        return band2;
    }

    public void setBand2(short band2) {
        this.band2 = band2;
    }

    public short getBand3() {
        return band3;
    }

    public void setBand3(short band3) {
        this.band3 = band3;
    }

    public short getBand4() {
        return band4;
    }

    public void setBand4(short band4) {
        this.band4 = band4;
    }

    public short getBand5() {
        return band5;
    }

    public void setBand5(short band5) {
        this.band5 = band5;
    }

    public short getLevel1() {
        return level1;
    }

    public void setLevel1(short level1) {
        this.level1 = level1;
    }

    public short getLevel2() {
        return level2;
    }

    public void setLevel2(short level2) {
        this.level2 = level2;
    }

    public short getLevel3() {
        return level3;
    }

    public void setLevel3(short level3) {
        this.level3 = level3;
    }

    public short getLevel4() {
        return level4;
    }

    public void setLevel4(short level4) {
        this.level4 = level4;
    }

    public short getLevel5() {
        return level5;
    }

    public void setLevel5(short level5) {
        this.level5 = level5;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }


    public boolean isPreset() {
        return preset;
    }

    public void setPreset(boolean preset) {
        this.preset = preset;
    }

    /**
     * Returns a new object on each call, so callers may change it freely. For example, EQ_ROCK,
     * which is 5, yields levels 948, 547, -799, 508, 929 on bands 0 to 4.
     */
    public static EqualizerSetEvent getEqualizerSetEvent(int eqID) {
        // Fallback for numbers outside 0 to 6: the switch has no default, so such an ID, for
        // example 7, returns this object with all bands and levels 0 and every flag false.
        EqualizerSetEvent equalizerSetEvent = new EqualizerSetEvent();

        switch (eqID) {
            case EQ_BASS:
                equalizerSetEvent = new EqualizerSetEvent(true,
                        false,
                        (short) 0,
                        (short) 1,
                        (short) 2,
                        (short) 3,
                        (short) 4,
                        (short) 629,
                        (short) 1146,
                        (short) (-87),
                        (short) (-324),
                        (short) 193);
                break;
            case EQ_CLASSIICAL:
                equalizerSetEvent = new EqualizerSetEvent(true,
                        false,
                        (short) 0,
                        (short) 1,
                        (short) 2,
                        (short) 3,
                        (short) 4,
                        (short) 476,
                        (short) 196,
                        (short) (-404),
                        (short) 94,
                        (short) 266);
                break;
            case EQ_DANCE:
                equalizerSetEvent = new EqualizerSetEvent(true,
                        false,
                        (short) 0,
                        (short) 1,
                        (short) 2,
                        (short) 3,
                        (short) 4,
                        (short) 839,
                        (short) 362,
                        (short) 0,
                        (short) (-327),
                        (short) (-333));
                break;
            // Unlike the gentle preset in EqPresetEvent, which is all zeros, this one lowers four
            // of the five levels.
            case EQ_GENTLE:
                equalizerSetEvent = new EqualizerSetEvent(true,
                        false,
                        (short) 0,
                        (short) 1,
                        (short) 2,
                        (short) 3,
                        (short) 4,
                        (short) 330,
                        (short) (-321),
                        (short) (-104),
                        (short) (-978),
                        (short) (-889));
                break;
            case EQ_POP:
                equalizerSetEvent = new EqualizerSetEvent(true,
                        false,
                        (short) 0,
                        (short) 1,
                        (short) 2,
                        (short) 3,
                        (short) 4,
                        (short) 0,
                        (short) 272,
                        (short) 0,
                        (short) (-321),
                        (short) (-546));
                break;
            case EQ_ROCK:
                equalizerSetEvent = new EqualizerSetEvent(true,
                        false,
                        (short) 0,
                        (short) 1,
                        (short) 2,
                        (short) 3,
                        (short) 4,
                        (short) 948,
                        (short) 547,
                        (short) (-799),
                        (short) 508,
                        (short) 929);
                break;
            // Voice changes only the middle band, band 2, to 993; the other four levels stay 0.
            case EQ_VOICE:
                equalizerSetEvent = new EqualizerSetEvent(true,
                        false,
                        (short) 0,
                        (short) 1,
                        (short) 2,
                        (short) 3,
                        (short) 4,
                        (short) 0,
                        (short) 0,
                        (short) 993,
                        (short) 0,
                        (short) 0);
                break;
        }

        return equalizerSetEvent;

    }
}
