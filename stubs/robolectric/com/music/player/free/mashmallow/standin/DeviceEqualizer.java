/*
 * Stand-in for a device's equalizer engine. Robolectric's own Equalizer answers a level range of
 * [0, 0], centre frequencies of 0 and no presets; this shadow answers as a phone's five-band
 * engine does. Registered with @Config(shadows = DeviceEqualizer.class) by the start and by tests.
 */
package com.music.player.free.mashmallow.standin;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {

    public static final short MIN_LEVEL = -1500;
    public static final short MAX_LEVEL = 1500;
    /** Centre frequencies of the five bands, in milliHertz. */
    public static final int[] CENTER_FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};
    public static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat", "Jazz", "Rock"};

    // Parameter codes of android.media.audiofx.Equalizer
    private static final int PARAM_LEVEL_RANGE = 1;
    private static final int PARAM_CENTER_FREQ = 3;
    private static final int PARAM_GET_NUM_OF_PRESETS = 7;
    private static final int PARAM_GET_PRESET_NAME = 8;
    private static final int PARAM_STRING_SIZE_MAX = 32;

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer p = parameter.duplicate().order(ByteOrder.nativeOrder());
        ByteBuffer value;
        switch (p.getInt(0)) {
            case PARAM_LEVEL_RANGE:
                value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort(MIN_LEVEL).putShort(MAX_LEVEL);
                break;
            case PARAM_CENTER_FREQ:
                value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(CENTER_FREQUENCIES[p.getInt(4)]);
                break;
            case PARAM_GET_NUM_OF_PRESETS:
                value = ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort((short) PRESETS.length);
                break;
            case PARAM_GET_PRESET_NAME:
                // A zero-terminated name, as the engine writes it
                value = ByteBuffer.allocate(PARAM_STRING_SIZE_MAX).put(PRESETS[p.getInt(4)].getBytes(StandardCharsets.ISO_8859_1));
                break;
            default:
                return super.getDefaultParameter(parameter);
        }
        value.rewind();
        return Optional.of(value);
    }
}
