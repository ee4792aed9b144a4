package dradalin.djnamemixer;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

/**
 * Gives the host's equalizer the band values that Android's has before any is set (the host
 * answers those reads with a value of the wrong size).
 */
@Implements(Equalizer.class)
public class AndroidEqualizerShadow extends ShadowEqualizer {

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        Optional<ByteBuffer> known = super.getDefaultParameter(parameter);
        if (known.isPresent()) {
            return known;
        }
        // 8 bytes holds the largest value written, two ints.
        ByteBuffer value = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder());
        // The parameter id is the first int. duplicate leaves the caller's buffer position and
        // byte order untouched.
        switch (parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0)) {
            case 1: // level range, millibels
                // -1500 to 1500 millibels is -15 dB to +15 dB.
                value.putShort((short) -1500).putShort((short) 1500);
                break;
            case 2: // a band's level
                value.putShort((short) 0);
                break;
            case 4: // a band's frequency range, milliHertz
                // 0 to 20,000,000 mHz is 0 Hz to 20 kHz.
                value.putInt(0).putInt(20000000);
                break;
            default:
                return known;
        }
        // flip sets the limit to the bytes written, so a band level comes back as 2 bytes, not 8.
        value.flip();
        return Optional.of(value);
    }
}
