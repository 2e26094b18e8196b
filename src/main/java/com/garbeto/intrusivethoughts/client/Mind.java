package com.garbeto.intrusivethoughts.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A little mood system: emotional dimensions that build up with events and slowly
 * decay, giving thoughts continuity and a readable emotional state.
 */
@Environment(EnvType.CLIENT)
public class Mind {
    private float frustration;
    private float confidence;
    private float fear;

    /** Nudges the mood dimensions in response to something that happened. */
    public void bump(Brain.Mood mood) {
        // Each event adds to one or two dimensions, then all three are clamped to 0..5. Repeats
        // saturate: two deaths reach 5.0 and a third changes nothing.
        switch (mood) {
            case DEATH -> frustration += 2.5f;
            case ATTACKED -> {
                frustration += 0.8f;
                fear += 0.9f;
            }
            case HURT -> fear += 1.4f;
            case KILL, KILL_REVENGE -> confidence += 1.0f;
            case CRAFT -> confidence += 0.4f;
            case MILESTONE -> confidence += 1.8f;
            case ADVANCEMENT -> confidence += 1.3f;
            case NIGHT -> fear += 1.0f;
            case DIMENSION -> fear += 0.6f;
            case PET_TAME -> confidence += 1.2f;
            case PET_DEATH -> {
                frustration += 1.6f;
                fear += 0.4f;
            }
            case BOSS_START -> fear += 2.2f;
            case BOSS_WIN -> confidence += 3.0f;
            case FALLING -> fear += 1.5f;
            case ENCHANT -> confidence += 0.6f;
            case BUILDING -> confidence += 0.3f;
            case REPETITIVE -> frustration += 0.5f;
            default -> { }
        }
        frustration = clamp(frustration);
        confidence = clamp(confidence);
        fear = clamp(fear);
    }

    /** Fades feelings a little back toward neutral; fear fades slightly faster. */
    public void decay() {
        // Decay is multiplicative per call. Fear halves in about 462 calls, the other two in about
        // 693.
        frustration *= 0.999f;
        confidence *= 0.999f;
        fear *= 0.9985f;
    }

    /** 0..5 -- how tense things feel. */
    public float agitation() {
        // Stays within 0..5 because bump clamps and decay only shrinks values.
        return Math.max(fear, frustration);
    }

    /** One-word-ish mood to state explicitly in the prompt, or null if neutral. */
    public String describe() {
        // Order matters here. Fear wins ties, frustration beats confidence on ties, and dominating
        // needs 2.0. Below that, the 1.0 checks run in the order fear, frustration, confidence.
        if (fear >= 2.0f && fear >= frustration && fear >= confidence) {
            return frustration > 1.5f ? "stressed and rattled" : "on edge and paranoid";
        }
        if (frustration >= 2.0f && frustration >= confidence) {
            return confidence > 1.5f ? "frustrated but determined" : "frustrated and fed up";
        }
        if (confidence >= 2.0f) return "cocky and on a roll";
        if (fear >= 1.0f) return "a little uneasy";
        if (frustration >= 1.0f) return "mildly annoyed";
        if (confidence >= 1.0f) return "in a good mood";
        return null;
    }

    private static float clamp(float v) {
        if (v < 0) return 0;
        return Math.min(v, 5.0f);
    }
}
