/*
 * Stand-in for a device's equalizer engine. Robolectric's own Equalizer answers a level range of
 * [0, 0], centre frequencies of 0 and no presets, and fails to read a band level never set; this
 * shadow answers as a phone's five-band engine does. Registered with
 * @Config(shadows = DeviceEqualizer.class) by the start and by tests. DeviceReverb and
 * DeviceVirtualizer below stand in for the device's reverb and virtualizer engines, where
 * Robolectric gives every effect id 0 (the player's "no effect") and fails to read a strength
 * never set.
 */
package com.music.player.free.mashmallow.standin;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {

    public static final short MIN_LEVEL = -1500;
    public static final short MAX_LEVEL = 1500;
    /** Centre frequencies of the five bands, in milliHertz. */
    public static final int[] CENTER_FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};
    public static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat", "Jazz", "Rock"};

    // Parameter codes of android.media.audiofx.Equalizer
    private static final int PARAM_LEVEL_RANGE = 1;
    private static final int PARAM_BAND_LEVEL = 2;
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
            case PARAM_BAND_LEVEL:
                value = shortValue((short) 0);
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

    private static ByteBuffer shortValue(short v) {
        return (ByteBuffer) ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(v).rewind();
    }

    /** The device's reverb engine: the effect gets a nonzero id, as the audio framework gives it. */
    @Implements(PresetReverb.class)
    public static class DeviceReverb extends ShadowAudioEffect {
        @RealObject
        private PresetReverb reverb;

        @Implementation
        protected void __constructor__(int priority, int audioSession) {
            Shadow.invokeConstructor(PresetReverb.class, reverb, ClassParameter.from(int.class, priority),
                    ClassParameter.from(int.class, audioSession));
            reflector(EffectId.class, reverb).setId(1);
        }
    }

    @ForType(AudioEffect.class)
    interface EffectId {
        @Accessor("mId")
        void setId(int id);
    }

    /** The device's virtualizer engine: its strength starts at 0. */
    @Implements(Virtualizer.class)
    public static class DeviceVirtualizer extends ShadowAudioEffect {
        private static final int PARAM_STRENGTH = 1;

        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            if (parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0) == PARAM_STRENGTH) {
                return Optional.of(shortValue((short) 0));
            }
            return super.getDefaultParameter(parameter);
        }
    }
}
