/*
 * One step of a filter pipeline: an operation code and string parameters read from a JSON config.
 * createEngine turns them into a ValidatedConfig. FilterConfig calls createEngine while parsing
 * and treats false as an invalid filter, and getEngine returns the built engine afterwards.
 */
package com.cytemex.addtext.crop;

import com.cytemex.addtext.effectlib.AlphaConfig;
import com.cytemex.addtext.effectlib.ColorConfig;
import com.cytemex.addtext.effectlib.DataConfig;
import com.cytemex.addtext.effectlib.DefaultConfig;
import com.cytemex.addtext.effectlib.MakeupEffect;
import com.cytemex.addtext.effectlib.MakeupEngine;
import com.cytemex.addtext.effectlib.RangeConfig;
import com.cytemex.addtext.effectlib.StyleConfig;
import com.cytemex.addtext.effectlib.ValidatedConfig;

// define the filter step
public class FilterStep {
    /**
     * remote is the isOnlineResource flag passed to FilterConfig. params stays null
     * when the JSON step had no params or an empty list.
     */
    boolean remote;
    private ValidatedConfig engine;
    /**
     * Operation code from the JSON step; it selects the engine class in createEngine.
     */
    int operation;
    String[] params;

    // create engine instance
    public boolean createEngine() {
        // Codes are grouped: 1 and 8 share AlphaConfig, and 3 to 7 and 30 to 51 pass the code on
        // to RangeConfig or ColorConfig. 9 and 62 share DefaultConfig, 61 and 63 share DataConfig,
        // and 10 to 18 each pick one makeup part. params goes straight to the constructor whether
        // or not it is null.
        switch (operation) {
            case 1:
            case 8:
                engine = new AlphaConfig(params);
                break;
            case 2:
                engine = new StyleConfig(params);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                engine = new RangeConfig(operation, params);
                break;
            case 9:
            case 62:
                engine = new DefaultConfig(params);
                break;
            case 10:
                engine = new MakeupEngine(MakeupEffect.Part.LIPSTICK,
                        params);
                break;
            case 11:
                engine = new MakeupEngine(MakeupEffect.Part.BLUSH, params);
                break;
            case 12:
                engine = new MakeupEngine(MakeupEffect.Part.COOLEYE, params);
                break;
            case 13:
                engine = new MakeupEngine(MakeupEffect.Part.EYESHADOW,
                        params);
                break;
            case 14:
                engine = new MakeupEngine(MakeupEffect.Part.HAIR, params);
                break;
            case 15:
                engine = new MakeupEngine(MakeupEffect.Part.EYELINE,
                        params);
                break;
            case 16:
                engine = new MakeupEngine(MakeupEffect.Part.EYELASH,
                        params);
                break;
            case 17:
                engine = new MakeupEngine(MakeupEffect.Part.FOUNDATION,
                        params);
                break;
            case 18:
                engine = new MakeupEngine(MakeupEffect.Part.EYEBROW,
                        params);
                break;
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                engine = new ColorConfig(operation, params);
                break;
            case 61:
            case 63:
                engine = new DataConfig(params);
                break;
            default:
                // Unknown codes, including 19 to 29 and 52 to 60, fail without touching engine.
                return false;
        }
        // return  validation result
        return engine != null && engine.isValid();
    }

    // get engine instance
    public ValidatedConfig getEngine() {
        // Stays null until a createEngine call matches a known code.
        return engine;
    }

    public int getOperation() {
        return operation;
    }
}  // finish define the filter step
