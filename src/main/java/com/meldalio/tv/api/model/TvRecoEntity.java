/*
 * Serializable pairing of a Channel with a ProgramEpg, with no accessors.
 */
package com.meldalio.tv.api.model;

import java.io.Serializable;

public class TvRecoEntity implements Serializable {
    private           Channel      channel;
    private           ProgramEpg   program;
}
