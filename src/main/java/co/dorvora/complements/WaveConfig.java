/*
 * Holds public wave-drawing defaults: border size and color, amplitude and wavelength ratios,
 * start and end levels, and a vertical-animation flag.
 */
package co.dorvora.complements;

import android.graphics.Color;

public class WaveConfig {
    public int borderSize = 0;
    public int borderColor = Color.parseColor("#DE0D08");

    public float amplitudeRatio = 0.02f;
    public float waveLength = 0.5f;

    public float waveFromLevel = 1.0f;
    public float waveToLevel = 0.13f;

    public boolean showVerticalAnimation = true;
}
