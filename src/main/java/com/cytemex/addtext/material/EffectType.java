package com.cytemex.addtext.material;

/**
 * The kinds of material and effect categories. Each has a folder name under which its bundled
 * assets and its downloaded items are kept.
 */
public enum EffectType {
    ALL("all"),
    EFFECT_PORTRAIT("portrait"),
    EFFECT_CLASSIC("classic"),
    EFFECT_SCENE("scene"),
    EFFECT_ART("art"),
    SCRAWL("scrawl"),
    FRAME_N("frame"),
    FRAME_HV("frame_hv"),
    BUBBLE("bubble"),
    TEXT("text"),
    HOT("hot"),
    STICKER("sticker"),
    ACCESSORY("accessory"),
    MOSAIC("mosaic");

    private final String folderName;

    EffectType(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    /**
     * The four filter categories open the filter panel; the others start an effect.
     */
    public boolean hasCategoryPanel() {
        return this == EFFECT_PORTRAIT || this == EFFECT_CLASSIC || this == EFFECT_SCENE || this == EFFECT_ART;
    }
}
